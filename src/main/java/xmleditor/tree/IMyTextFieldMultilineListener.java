/*
 * Declares one callback, rowsChanged, with no arguments and no result.
 */
package xmleditor.tree;

public interface IMyTextFieldMultilineListener
{
    void rowsChanged();
}
