/*
 * Callbacks for changes of the view, file and part tabs.
 */
package xmleditor.interfaces;

public interface IGuiListener
{
    void viewTabChanged();

    void fileTabChanged();

    void partTabChanged();
}
