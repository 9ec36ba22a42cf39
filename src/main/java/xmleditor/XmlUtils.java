/*
 * Reads and edits JDOM content through the FileTreeNode tree that mirrors it. It provides node
 * names and texts, attribute lists, and child elements filtered by the file's pending delete
 * requests. It also builds outlines that keep the first node of each name. The path helpers turn a
 * node into name-and-index steps below an ancestor and follow such steps back down the tree,
 * counting indexes among same-name siblings. tryToParseText parses a fragment and retries inside a
 * wrapper element. Methods that take an ObjectMaster need its FileTreeManager set, because
 * filtering asks that manager's request handler.
 */
package xmleditor;

import com.rwu.misc.Pair;
import com.rwu.misc.PathSteps;
import com.rwu.xml.raw.FileUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Text;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;

import xmleditor.tree.FileTreeNode;

/**
 * Helpers on the document and its tree nodes.
 */
public class XmlUtils
{
    /**
     * Every non-element content, not only text, gets the same name "#text", so name comparisons
     * elsewhere treat all such nodes as one kind.
     */
    public static String getNodeName(Content node)
    {
        if (node instanceof Element)
            return ((Element) node).getQualifiedName();
        return "#text";
    }

    public static String getNodeName(Attribute attribute)
    {
        return attribute.getQualifiedName();
    }

    public static String getValue(Attribute attribute)
    {
        return attribute.getValue();
    }

    /**
     * Searches by qualified name, for example "xs:element". It returns null both for a node that
     * is not an element and for an attribute that is not there.
     */
    public static Attribute getAttribute(FileTreeNode treeNode, String name)
    {
        if (!(treeNode.getNode() instanceof Element))
            return null;
        for (Attribute attribute : ((Element) treeNode.getNode()).getAttributes())
            if (attribute.getQualifiedName().equals(name))
                return attribute;
        return null;
    }

    /**
     * Returns a new ArrayList built from the element's attributes, so callers may change the list.
     * A node that is not an element gives an empty list, not null.
     */
    public static ArrayList<Attribute> getValidAttributes(FileTreeNode treeNode, ObjectMaster om)
    {
        if (!(treeNode.getNode() instanceof Element))
            return new ArrayList<Attribute>();
        return new ArrayList<Attribute>(((Element) treeNode.getNode()).getAttributes());
    }

    /** The element children that no delete request excludes. */
    public static ArrayList<FileTreeNode> getValidChildren(FileTreeNode treeNode, ObjectMaster om)
    {
        ArrayList<FileTreeNode> children = new ArrayList<FileTreeNode>();
        for (int i = 0; i < treeNode.getChildCount(); i++)
        {
            FileTreeNode child = (FileTreeNode) treeNode.getChildAt(i);
            // Skips text nodes and children with a pending delete request. If no FileTreeManager
            // is registered, this line throws a NullPointerException.
            if (child.getNode() instanceof Element && !om.getFileTreeManager().getModRequestHandler().isExcluded(child.getNode()))
                children.add(child);
        }
        return children;
    }

    public static boolean hasElementChildren(FileTreeNode treeNode)
    {
        for (int i = 0; i < treeNode.getChildCount(); i++)
            if (((FileTreeNode) treeNode.getChildAt(i)).getNode() instanceof Element)
                return true;
        return false;
    }

    /** True when the node has no child tree nodes (or there is no node). */
    public static boolean isSingleTreeNode(FileTreeNode treeNode)
    {
        return treeNode == null || treeNode.getChildCount() == 0;
    }

    /** The element's (or the text node's) text, line breaks shown as ¶. */
    public static String getNodeText(FileTreeNode treeNode, boolean trim)
    {
        Content node = treeNode.getNode();
        // For an element, getText gives only the text directly inside it, not the text of nested
        // elements. Any other node gives its own value.
        String text = node instanceof Element ? ((Element) node).getText() : node.getValue();
        // Windows line ends are folded first, so "a\r\nb" becomes "a¶b" with a single mark.
        // Trimming happens before the replacement, so leading and trailing line breaks disappear
        // when trim is set.
        return (trim ? text.trim() : text).replace("\r\n", "\n").replace("\n", "¶");
    }

    /** Empties the texts and attribute values below the node, in the document and the tree. */
    public static void clearContent(FileTreeNode treeNode)
    {
        // Walks backwards so that removing the child at i does not shift the indexes still to be
        // visited.
        for (int i = treeNode.getChildCount() - 1; i >= 0; i--)
        {
            FileTreeNode child = (FileTreeNode) treeNode.getChildAt(i);
            // Text children are removed only from the tree. Element children recurse, so the whole
            // subtree is cleared.
            if (child.getNode() instanceof Text)
                treeNode.remove(i);
            else
                clearContent(child);
        }
        if (treeNode.getNode() instanceof Element)
        {
            Element element = (Element) treeNode.getNode();
            for (Attribute attribute : element.getAttributes())
                attribute.setValue("");
            // Loops over a copy of the element's filtered text list. setText("") keeps the Text
            // objects in the element and only empties them.
            for (Text text : new ArrayList<Text>(element.getContent(Filters.text())))
                text.setText("");
        }
    }

    /** One child per distinct name. */
    public static ArrayList<FileTreeNode> getChildrenNames(FileTreeNode root, ObjectMaster om)
    {
        // The map keeps insertion order, so the result follows document order. For example,
        // children a, b, a, c give [first a, b, c].
        return new ArrayList<FileTreeNode>(firstOfEachName(getValidChildren(root, om)).values());
    }

    /** One attribute per name found on the node's same-name siblings, sorted by name. */
    public static ArrayList<Attribute> getSortedSiblingAttributesOutlines(FileTreeNode treeNode)
    {
        Map<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();
        // The sibling list includes the node itself. The first attribute seen for a name wins, so
        // its value comes from the earliest sibling that has it. When the node has no parent, only
        // the node itself is used, so it must be an Element here.
        for (FileTreeNode sibling : getSameNameSiblings(treeNode))
            for (Attribute attribute : ((Element) sibling.getNode()).getAttributes())
                if (!attributes.containsKey(attribute.getQualifiedName()))
                    attributes.put(attribute.getQualifiedName(), attribute);
        ArrayList<Attribute> result = new ArrayList<Attribute>(attributes.values());
        Collections.sort(result, new Comparator<Attribute>()
        {
            @Override
            public int compare(Attribute a, Attribute b)
            {
                // Plain String.compareTo: uppercase letters sort before lowercase, and prefixed
                // names sort by their prefix.
                return a.getQualifiedName().compareTo(b.getQualifiedName());
            }
        });
        return result;
    }

    /** One child per name found under the node's same-name siblings. */
    public static ArrayList<FileTreeNode> getChildOutlinesSiblings(FileTreeNode treeNode, ObjectMaster om)
    {
        ArrayList<FileTreeNode> children = new ArrayList<FileTreeNode>();
        for (FileTreeNode sibling : getSameNameSiblings(treeNode))
            children.addAll(getValidChildren(sibling, om));
        return new ArrayList<FileTreeNode>(firstOfEachName(children).values());
    }

    /** The first child of each name with its count, most frequent first. */
    public static ArrayList<Pair<FileTreeNode, Integer>> getChildrenWithCountsSorted(FileTreeNode treeNode, ObjectMaster om)
    {
        ArrayList<FileTreeNode> children = getValidChildren(treeNode, om);
        ArrayList<Pair<FileTreeNode, Integer>> result = new ArrayList<Pair<FileTreeNode, Integer>>();
        // For each distinct name, counts every valid child with that name. For example, children
        // a, b, a, a give (a,3) and (b,1).
        for (FileTreeNode first : firstOfEachName(children).values())
        {
            int count = 0;
            for (FileTreeNode child : children)
                if (getNodeName(child.getNode()).equals(getNodeName(first.getNode())))
                    count++;
            result.add(new Pair<FileTreeNode, Integer>(first, count));
        }
        Collections.sort(result, new Comparator<Pair<FileTreeNode, Integer>>()
        {
            @Override
            public int compare(Pair<FileTreeNode, Integer> a, Pair<FileTreeNode, Integer> b)
            {
                // Sorts by count, highest first. Collections.sort is stable, so names with equal
                // counts keep document order.
                return b.getSecond() - a.getSecond();
            }
        });
        return result;
    }

    /** Steps from the ancestor (left out) down to the node. */
    public static PathSteps getPathSteps(Content node, Content ancestor)
    {
        ArrayList<Element> chain = new ArrayList<Element>();
        // Climbs from the node up to the ancestor, inserting at the front so the chain runs
        // top-down; the ancestor itself is left out. If the ancestor is not above the node, the
        // chain starts at the root. The node must be an Element because of the cast.
        for (Element curr = (Element) node; curr != null && curr != ancestor; curr = curr.getParentElement())
            chain.add(0, curr);
        PathSteps steps = new PathSteps();
        for (Element element : chain)
        {
            // The index counts the parent's children with the same local name and namespace; an
            // element with no parent gets 0. For example, the third item element under its parent
            // gets index 2.
            int index = element.getParentElement() == null ? 0 : element.getParentElement().getChildren(element.getName(), element.getNamespace()).indexOf(element);
            steps.addStep(element.getQualifiedName(), index);
        }
        return steps;
    }

    /** Steps from root (left out) down to the node; null when the node is not below root. */
    public static PathSteps getTreeNodePathSteps(FileTreeNode treeNode, FileTreeNode root)
    {
        if (root == null || !root.isNodeDescendant(treeNode))
            return null;
        ArrayList<FileTreeNode> chain = new ArrayList<FileTreeNode>();
        // Climbs the tree from the node to root, inserting at the front so the chain runs top-down
        // with root left out.
        for (FileTreeNode curr = treeNode; curr != root; curr = (FileTreeNode) curr.getParent())
            chain.add(0, curr);
        PathSteps steps = new PathSteps();
        for (FileTreeNode curr : chain)
            steps.addStep(getNodeName(curr.getNode()), getSameNameSiblings(curr).indexOf(curr));
        return steps;
    }

    /** The node reached from start along the steps, or null when one is missing. */
    public static FileTreeNode findTreeNode(FileTreeNode start, PathSteps steps, ObjectMaster om)
    {
        FileTreeNode curr = start;
        // Stops as soon as a step finds no match; curr is then null and is returned as null.
        for (int i = 0; i < steps.size() && curr != null; i++)
        {
            int index = steps.get(i).getSecond();
            FileTreeNode found = null;
            for (FileTreeNode child : getValidChildren(curr, om))
                if (getNodeName(child.getNode()).equals(steps.get(i).getFirst()) && index-- == 0)
                {
                    found = child;
                    break;
                }
            curr = found;
        }
        return curr;
    }

    /** All nodes reached from start along the names. */
    public static ArrayList<FileTreeNode> findFileTreeNodesByPath(FileTreeNode start, List<String> names, ObjectMaster om)
    {
        // Each name replaces the current set with every matching valid child of all nodes in it.
        // An empty name list returns just start. A name with no match empties the set for all
        // later steps.
        ArrayList<FileTreeNode> nodes = new ArrayList<FileTreeNode>();
        nodes.add(start);
        for (String name : names)
        {
            ArrayList<FileTreeNode> next = new ArrayList<FileTreeNode>();
            for (FileTreeNode node : nodes)
                for (FileTreeNode child : getValidChildren(node, om))
                    if (getNodeName(child.getNode()).equals(name))
                        next.add(child);
            nodes = next;
        }
        return nodes;
    }

    /**
     * Parses the text as it is, else inside the wrapper element (null: FileUtils.HELPER_ELEMENT)
     * when that holds an element; else the error and no document.
     */
    public static Pair<String, Document> tryToParseText(String text, String wrapperName)
    {
        try
        {
            // The first attempt reads the text as a whole document; any exception leads to the
            // wrapped retry.
            return new Pair<String, Document>(null, new SAXBuilder().build(new StringReader(text)));
        }
        catch (Exception e)
        {
            String wrapper = wrapperName == null ? FileUtils.HELPER_ELEMENT : wrapperName;
            try
            {
                // Wrapping lets a fragment with several top-level elements, such as "<a/><b/>",
                // parse as children of a single root.
                Document doc = new SAXBuilder().build(new StringReader("<" + wrapper + ">" + text + "</" + wrapper + ">"));
                // A wrapped parse that yields no child element, for example plain text only, is
                // not accepted.
                if (!doc.getRootElement().getChildren().isEmpty())
                    return new Pair<String, Document>(null, doc);
            }
            catch (Exception e2)
            {
            }
            // The message returned is the one from the first, unwrapped attempt.
            return new Pair<String, Document>(e.getMessage(), null);
        }
    }

    private static ArrayList<FileTreeNode> getSameNameSiblings(FileTreeNode treeNode)
    {
        ArrayList<FileTreeNode> siblings = new ArrayList<FileTreeNode>();
        // A node without a parent forms a sibling group of its own. Otherwise the group is every
        // element child of the parent with the same name, in order, including the node itself.
        FileTreeNode parent = (FileTreeNode) treeNode.getParent();
        if (parent == null)
        {
            siblings.add(treeNode);
            return siblings;
        }
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            FileTreeNode sibling = (FileTreeNode) parent.getChildAt(i);
            if (sibling.getNode() instanceof Element && getNodeName(sibling.getNode()).equals(getNodeName(treeNode.getNode())))
                siblings.add(sibling);
        }
        return siblings;
    }

    /**
     * Keeps the first node of each name, in the order the nodes are met.
     */
    private static LinkedHashMap<String, FileTreeNode> firstOfEachName(List<FileTreeNode> nodes)
    {
        LinkedHashMap<String, FileTreeNode> first = new LinkedHashMap<String, FileTreeNode>();
        for (FileTreeNode node : nodes)
            if (!first.containsKey(getNodeName(node.getNode())))
                first.put(getNodeName(node.getNode()), node);
        return first;
    }
}
