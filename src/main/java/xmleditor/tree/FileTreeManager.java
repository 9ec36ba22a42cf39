/*
 * Owns the loaded JDOM document, the file it came from and its declared encoding, and mirrors the
 * document's elements and non-blank texts in a tree of FileTreeNode objects. Every edit method
 * changes the JDOM content and the matching tree node together, then calls changed, which clears
 * the cached name lists and, when asked, refreshes the tree, the text view and the tree listeners.
 * A caller making several edits can pass updateGui false and call updateGuiAfterTreeChange once at
 * the end. The name lists used for completion are rebuilt lazily by checkCompletionsListsFilled.
 */
package xmleditor.tree;

import com.rwu.misc.PathSteps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.Text;
import org.jdom2.Verifier;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.LineSeparator;
import org.jdom2.output.XMLOutputter;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.gui.JPanelTree;
import xmleditor.interfaces.IDocumentChangedListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Holds the document and its tree, and makes every change to them.
 */
public class FileTreeManager
{
    ObjectMaster om = null;
    JPanelTree treePanel = null;
    IDocumentChangedListener listener = null;
    /**
     * One handler for the manager's whole life; a new document clears its requests instead of
     * replacing it.
     */
    ModRequestHandler modRequestHandler = new ModRequestHandler(this);
    Document document = null;
    File file = null;
    /**
     * Taken from the file's declaration; it stays null for a document set directly or a file
     * without one, and output then uses the Format's default encoding.
     */
    String usedEncoding = null;
    FileTreeNode rootTreeNode = null;
    /**
     * Completion caches in which null means stale; loading and every change set them back to null.
     */
    ArrayList<String> nodeNames = null;
    ArrayList<String> attributeNames = null;

    /**
     * @param treePanel null for the clipboard preview
     */
    public FileTreeManager(ObjectMaster om, JPanelTree treePanel, IDocumentChangedListener listener)
    {
        this.om = om;
        this.treePanel = treePanel;
        this.listener = listener;
        // Creating any manager, the clipboard preview's included, registers it with om.
        om.setFileTreeManager(this);
    }

    /**
     * Loads the file; null: no document.
     */
    public void initDocument(File file) throws IOException, JDOMException
    {
        Document doc = null;
        String encoding = null;
        if (file != null)
        {
            // Parsing happens before any field changes, so a JDOMException or IOException leaves
            // the previous document, file and encoding in place.
            doc = new SAXBuilder().build(file);
            // The file is opened a second time only to read the encoding from its declaration.
            encoding = readDeclaredEncoding(file);
        }
        this.file = file;
        usedEncoding = encoding;
        initDocument(doc);
        // The mode is picked by extension after initDocument(doc) has reset it to 1: .xsd gives 2,
        // .xsl or .xslt gives 3, and any other name or no file keeps 1.
        String name = file == null ? "" : file.getName().toLowerCase();
        if (name.endsWith(".xsd"))
            om.completionListMode = 2;
        else if (name.endsWith(".xsl") || name.endsWith(".xslt"))
            om.completionListMode = 3;
    }

    public void initDocument(Document doc)
    {
        document = doc;
        om.completionListMode = 1;
        // Pending requests that refer to the old document are dropped before the tree is rebuilt.
        modRequestHandler.killAllModRequests();
        nodeNames = null;
        attributeNames = null;
        // A null document gives a null tree root.
        rootTreeNode = doc == null ? null : createTreeNode(doc.getRootElement());
        listener.updateTreeRoot();
        if (om.getJPanelTextedit() != null)
            om.getJPanelTextedit().updateTextedit(false);
        om.fireTreeDataChanged();
    }

    /** The encoding of the XML declaration, null when there is none. */
    private static String readDeclaredEncoding(File file) throws IOException
    {
        // Only the first 200 bytes are read, so a declaration that is longer or sits further in
        // gives null.
        byte[] head = new byte[200];
        InputStream in = new FileInputStream(file);
        int n;
        try
        {
            // read returns -1 on an empty file; max turns that into 0, so the string below is
            // empty and nothing matches.
            n = Math.max(0, in.read(head));
        }
        finally
        {
            in.close();
        }
        // ISO-8859-1 maps each byte to one char, so an ASCII declaration reads correctly whatever
        // the file's real encoding is; <?xml version="1.0" encoding="UTF-8"?> yields UTF-8.
        Matcher m = Pattern.compile("^\\s*<\\?xml[^>]*encoding\\s*=\\s*[\"']([^\"']+)").matcher(new String(head, 0, n, "ISO-8859-1"));
        return m.find() ? m.group(1) : null;
    }

    /** Elements and their non-blank texts */
    private FileTreeNode createTreeNode(Content node)
    {
        FileTreeNode treeNode = new FileTreeNode(node);
        // Only element children and texts that are non-blank after trimming get tree nodes;
        // comments and blank texts stay in the document without one, so tree child indexes differ
        // from JDOM content indexes.
        if (node instanceof Element)
            for (Content child : ((Element) node).getContent())
                if (child instanceof Element || (child instanceof Text && !((Text) child).getTextTrim().isEmpty()))
                    treeNode.add(createTreeNode(child));
        return treeNode;
    }

    public FileTreeNode getRootTreeNode()
    {
        return rootTreeNode;
    }

    public Document getDocument()
    {
        return document;
    }

    public File getFile()
    {
        return file;
    }

    public String getUsedEncoding()
    {
        return usedEncoding;
    }

    public ModRequestHandler getModRequestHandler()
    {
        return modRequestHandler;
    }

    public boolean getShowIcons()
    {
        return Boolean.parseBoolean(Config.properties.getProperty("showIcons", "true"));
    }

    /** The document as XML text, as it is written to its file. */
    public String getXmlText()
    {
        if (document == null)
            return "";
        return new XMLOutputter(getFormat(false)).outputString(document);
    }

    /** Output in the used encoding, raw as read or pretty, with the system's line breaks. */
    public Format getFormat(boolean pretty)
    {
        // Raw keeps the document's whitespace as it is, while pretty re-indents; both write line
        // breaks as the system's separator.
        Format format = pretty ? Format.getPrettyFormat() : Format.getRawFormat();
        if (usedEncoding != null)
            format.setEncoding(usedEncoding);
        return format.setLineSeparator(LineSeparator.SYSTEM);
    }

    /** Writes the document to its file in the used encoding. */
    public void save() throws IOException
    {
        // Writes to the file last set by initDocument(File), since initDocument(Document) leaves
        // file unchanged.
        OutputStream out = new FileOutputStream(file);
        try
        {
            // Uses the same raw format and encoding as getXmlText, so the saved file matches that
            // text.
            new XMLOutputter(getFormat(false)).output(document, out);
        }
        finally
        {
            out.close();
        }
    }

    /** Appends a deep copy of source under parent. */
    public FileTreeNode addNodeCopyOf(FileTreeNode parent, FileTreeNode source, boolean updateGui)
    {
        // Clones the whole subtree, leaving the source in place; the parent must be an element.
        Content copy = source.getNode().clone();
        ((Element) parent.getNode()).addContent(copy);
        // The copy's tree is built with the same filter as at load, so blank texts inside it get
        // no tree nodes.
        FileTreeNode treeNode = createTreeNode(copy);
        parent.add(treeNode);
        changed(updateGui);
        return treeNode;
    }

    public void addAttribute(FileTreeNode treeNode, String name, String value, boolean overwrite, boolean updateGui)
    {
        Element element = (Element) treeNode.getNode();
        Attribute attribute = XmlUtils.getAttribute(treeNode, name);
        // With overwrite false an existing attribute keeps its value and changed is not called, so
        // no refresh happens either.
        if (attribute != null && !overwrite)
            return;
        // An empty pasted cell comes as null
        value = value == null ? "" : value;
        if (attribute != null)
            attribute.setValue(value);
        else
        {
            // An undeclared prefix gives null here, so the attribute is created with its local
            // name and no namespace; "x:a" with x undeclared becomes "a".
            Namespace ns = getNamespace(element, name, true);
            element.setAttribute(new Attribute(getLocalName(name), value, ns == null ? Namespace.NO_NAMESPACE : ns));
        }
        changed(updateGui);
    }

    public void changeAttributeValue(FileTreeNode treeNode, Attribute attribute, String value, boolean updateGui)
    {
        attribute.setValue(value == null ? "" : value);
        changed(updateGui);
    }

    public void deleteAttribute(FileTreeNode treeNode, Attribute attribute, boolean updateGui)
    {
        ((Element) treeNode.getNode()).removeAttribute(attribute);
        changed(updateGui);
    }

    /** Renames the attribute; false when the name is not a valid XML name or its prefix is not declared. */
    public boolean renameAttribute(FileTreeNode treeNode, Attribute attribute, String name, boolean updateGui)
    {
        // checkXMLName gives an error message for an invalid name and null for a valid one.
        if (Verifier.checkXMLName(name) != null)
            return false;
        // An unprefixed attribute name gets no namespace; a prefixed one gets the namespace its
        // prefix has in the element's scope.
        Namespace ns = getNamespace((Element) treeNode.getNode(), name, true);
        if (ns == null)
            return false;
        attribute.setName(getLocalName(name));
        attribute.setNamespace(ns);
        changed(updateGui);
        return true;
    }

    /** Renames the element; false when the name is not a valid XML name or its prefix is not declared. */
    public boolean renameNode(FileTreeNode treeNode, String name, boolean updateGui)
    {
        Element element = (Element) treeNode.getNode();
        if (Verifier.checkXMLName(name) != null)
            return false;
        // An unprefixed element name takes the default namespace in the element's scope.
        Namespace ns = getNamespace(element, name, false);
        if (ns == null)
            return false;
        element.setName(getLocalName(name));
        element.setNamespace(ns);
        changed(updateGui);
        return true;
    }

    /**
     * Sets the text of a text node, or the direct text of an element.
     */
    public void changeNodeText(FileTreeNode treeNode, String text, boolean updateGui)
    {
        if (treeNode.getNode() instanceof Text)
            ((Text) treeNode.getNode()).setText(text);
        else
        {
            Element element = (Element) treeNode.getNode();
            // Walks backwards so that removing a child does not shift the indexes still to be
            // visited.
            for (int i = treeNode.getChildCount() - 1; i >= 0; i--)
                if (((FileTreeNode) treeNode.getChildAt(i)).getNode() instanceof Text)
                    treeNode.remove(i);
            // Every direct text child of the element goes, not just the first.
            element.removeContent(Filters.text());
            Text newText = new Text(text);
            // The new text goes before any child elements: <a>x<b/>y</a> set to "z" becomes
            // <a>z<b/></a>.
            element.addContent(0, newText);
            // A blank text stays in the document but gets no tree node, the same rule as
            // createTreeNode.
            if (!text.trim().isEmpty())
                treeNode.insert(new FileTreeNode(newText), 0);
        }
        changed(updateGui);
    }

    /**
     * Records the delete request, then detaches the node from document and tree.
     */
    public void deleteNode(FileTreeNode treeNode, boolean confirm, boolean updateGui)
    {
        // Answering no or closing the dialog returns before anything is recorded or changed.
        if (confirm && JOptionPane.showConfirmDialog(om.jFrameStart, L.get("CONFIRM_DELETE"), L.get("DELETE"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
        // The request is created before detaching, while the node still has its parent in both
        // document and tree.
        modRequestHandler.modRequestsDelete.put(treeNode.getNode(), new ModRequestDelete(treeNode));
        treeNode.getNode().detach();
        treeNode.removeFromParent();
        changed(updateGui);
    }

    /** Appends the missing elements of the steps below start; returns the last one. */
    public FileTreeNode ensurePathExists(FileTreeNode start, PathSteps steps, boolean updateGui)
    {
        FileTreeNode curr = start;
        for (int i = 0; i < steps.size(); i++)
        {
            // A one-step path is built so that each level is searched only directly below curr.
            PathSteps step = new PathSteps();
            step.addStep(steps.get(i).getFirst(), steps.get(i).getSecond());
            FileTreeNode next = XmlUtils.findTreeNode(curr, step, om);
            // The search repeats after each appended element, so several elements may be added at
            // one level before the step is found.
            while (next == null)
            {
                Element parent = (Element) curr.getNode();
                String name = steps.get(i).getFirst();
                Namespace ns = getNamespace(parent, name, false);
                // An undeclared prefix gives null, and the element is then created with its local
                // name and no namespace.
                Element element = new Element(getLocalName(name), ns == null ? Namespace.NO_NAMESPACE : ns);
                parent.addContent(element);
                curr.add(new FileTreeNode(element));
                next = XmlUtils.findTreeNode(curr, step, om);
            }
            curr = next;
        }
        // Called even when every step already existed.
        changed(updateGui);
        return curr;
    }

    /**
     * The namespace of a qualified name in the element's scope, null when its prefix is not
     * declared; an attribute without prefix has none, an element the default one.
     */
    private static Namespace getNamespace(Element scope, String name, boolean attribute)
    {
        // "xs:element" splits at the colon into the prefix "xs" and the local name "element".
        int colon = name.indexOf(':');
        if (colon < 0)
            return attribute ? Namespace.NO_NAMESPACE : scope.getNamespace("");
        return scope.getNamespace(name.substring(0, colon));
    }

    private static String getLocalName(String name)
    {
        // Without a colon indexOf gives -1, so substring(0) keeps the whole name.
        return name.substring(name.indexOf(':') + 1);
    }

    private void changed(boolean updateGui)
    {
        nodeNames = null;
        attributeNames = null;
        if (updateGui)
            updateGuiAfterTreeChange();
    }

    /**
     * Refreshes the tree keeping expanded paths and selection, updates the text and tells the
     * tree listeners.
     */
    public void updateGuiAfterTreeChange()
    {
        listener.updateTree();
        if (om.getJPanelTextedit() != null)
            om.getJPanelTextedit().updateTextedit(false);
        om.fireTreeDataChanged();
    }

    /**
     * One XML text holding every given node with its ancestors; each ancestor keeps its
     * attributes and only the children on the way.
     */
    public String getXmlFullPath(ArrayList<FileTreeNode> treeNodes, boolean envelop, ObjectMaster om)
    {
        if (treeNodes.isEmpty())
            return null;
        // Maps each original ancestor to its partial copy, so nodes that share ancestors end up
        // under the same copies.
        HashMap<Element, Element> copies = new HashMap<Element, Element>();
        Element rootCopy = null;
        for (FileTreeNode treeNode : treeNodes)
        {
            Content copy = treeNode.getNode().clone();
            Element parent = treeNode.getNode().getParentElement();
            // Walks up from the node: an ancestor met for the first time is copied with only its
            // attributes, the current copy is added to it and the walk goes on with that new copy;
            // once an ancestor already has a copy, the chain is hooked into it and copy becomes
            // null, ending the walk.
            while (parent != null && copy != null)
            {
                Element parentCopy = copies.get(parent);
                boolean existed = parentCopy != null;
                if (!existed)
                {
                    parentCopy = new Element(parent.getName(), parent.getNamespace());
                    for (Attribute attribute : parent.getAttributes())
                        parentCopy.setAttribute(attribute.clone());
                    copies.put(parent, parentCopy);
                }
                parentCopy.addContent(copy);
                copy = existed ? null : parentCopy;
                parent = parent.getParentElement();
            }
            // A non-null copy is the top of a newly built chain, the copy of the root element.
            // Selecting a/b/c and then a/b/d gives <a><b><c/><d/></b></a>, each level keeping its
            // attributes.
            if (copy != null)
                rootCopy = (Element) copy;
        }
        // Output is pretty, and the declaration is written only when envelop is true.
        return new XMLOutputter(getFormat(true).setOmitDeclaration(!envelop)).outputString(new Document(rootCopy));
    }

    /** Collects the document's names when a load or a change cleared them. */
    public void checkCompletionsListsFilled()
    {
        // nodeNames serves as the cache flag for both lists, since both are always filled
        // together.
        if (nodeNames != null)
            return;
        // TreeSets sort the names and drop duplicates.
        TreeSet<String> elements = new TreeSet<String>();
        TreeSet<String> attributes = new TreeSet<String>();
        if (document != null)
        {
            collectNames(document.getRootElement(), elements, attributes);
            // getDescendants leaves out the root itself, which is why it is collected separately
            // above.
            for (Element element : document.getRootElement().getDescendants(Filters.element()))
                collectNames(element, elements, attributes);
        }
        nodeNames = new ArrayList<String>(elements);
        attributeNames = new ArrayList<String>(attributes);
    }

    private static void collectNames(Element element, TreeSet<String> elements, TreeSet<String> attributes)
    {
        // Qualified names keep their prefix, e.g. "xs:element".
        elements.add(element.getQualifiedName());
        for (Attribute attribute : element.getAttributes())
            attributes.add(attribute.getQualifiedName());
    }

    public ArrayList<String> getNodeNames()
    {
        // Until the lists are filled, each call gives a new empty list.
        return nodeNames == null ? new ArrayList<String>() : nodeNames;
    }

    public ArrayList<String> getAttributeNames()
    {
        return attributeNames == null ? new ArrayList<String>() : attributeNames;
    }
}
