/*
 * Callbacks for a new tree selection and for changed document data.
 */
package xmleditor.interfaces;

public interface ITreeListener
{
    void treeNodeSelectedChanged();

    void treeDataChanged();
}
