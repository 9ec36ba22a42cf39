/*
 * Keeps pending modification requests in an ordered list, plus deletion requests keyed by their
 * JDOM content. Lookups go by content, by index, or by type and tree position, and
 * killAllModRequests empties both collections.
 */
package xmleditor.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.jdom2.Content;

public class ModRequestHandler {

    private ArrayList<ModRequest> modRequests = new ArrayList<>();
    public HashMap<Content, ModRequestDelete> modRequestsDelete = new HashMap<>();

    public ModRequestHandler(FileTreeManager fileTreeManager) {
    }

    public int getModRequestCount() {
        return modRequests.size();
    }

    public ModRequest getModRequestAt(int index) {
        return modRequests.get(index);
    }

    /**
     * Builds a probe request for the node and scans the map's values. Because equality compares
     * nodes, this finds a deletion even where the key differs from the stored request's node.
     */
    public boolean isExcluded(Content node) {
        ModRequestDelete compareRequest = new ModRequestDelete(node);
        return modRequestsDelete.values().contains(compareRequest);
    }

    /**
     * Returns a new set, so changing it does not touch the map.
     */
    public HashSet<ModRequestDelete> getModRequestsDeleteOnlyHashSet() {
        HashSet<ModRequestDelete> deleteRequests = new HashSet<>();
        deleteRequests.addAll(modRequestsDelete.values());
        return deleteRequests;
    }

    public ModRequestDelete getModRequestDelete(Content node) {
        return modRequestsDelete.get(node);
    }

    public void killAllModRequests() {
        modRequests.clear();
        modRequestsDelete.clear();
    }

    /**
     * Keeps list order and returns requests of the given type whose tree node is findTreeNode
     * itself or for which isNodeDescendant(findTreeNode) holds. Requests without a tree node are
     * skipped.
     */
    public ArrayList<ModRequest> getModRequestWithParents(int type, FileTreeNode findTreeNode) {
        ArrayList<ModRequest> ret = new ArrayList<>();

        for (int i = 0; i < modRequests.size(); i++) {
            if (modRequests.get(i).type == type) {
                if (modRequests.get(i).treeNode != null) {
                    if (modRequests.get(i).treeNode.equals(findTreeNode)
                            || modRequests.get(i).treeNode.isNodeDescendant(findTreeNode)) {
                        ret.add(modRequests.get(i));
                    }
                }
            }
        }

        return ret;
    }
}
