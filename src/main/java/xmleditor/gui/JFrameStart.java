/*
 * Entry point and main window. main loads the configuration and language strings, then builds the
 * frame on the Swing event thread and opens the file named by the first argument. The constructor
 * creates the panels, which register themselves in this window's ObjectMaster, then lays them out
 * and wires the menu. Closing the window runs exit, which stores layout settings through Config
 * before ending the process.
 */
package xmleditor.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import xml.LogHandler;

import xmleditor.ObjectMaster;
import xmleditor.Shoutcast;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Main window: the document on the left, the tool tabs on the right.
 */
public class JFrameStart extends JFrame
{
    /**
     * Points to the last frame built; it is set first thing in the constructor.
     */
    public static JFrameStart inst = null;

    /**
     * Each window has one ObjectMaster, and every panel built below receives it.
     */
    ObjectMaster om = new ObjectMaster();
    private JPanelFiletabs jPanelFiletabs = null;

    public static void main(final String[] args) throws Exception
    {
        // Configuration and language strings load before any Swing component is made, so the L.get
        // labels are available.
        Config.load();
        L.readFromInputStream(JFrameStart.class.getResourceAsStream(L.getLangFile()));
        L.updateLocaleForShortcuts();
        // invokeAndWait builds and shows the frame on the event dispatch thread and blocks main
        // until that is done.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JFrameStart frame = new JFrameStart();
                frame.setVisible(true);
                // Only the first command-line argument is used as a file.
                if (args.length > 0)
                    frame.openFile(new File(args[0]));
            }
        });
    }

    public JFrameStart()
    {
        inst = this;
        om.jFrameStart = this;
        setTitle(L.get("APP_TITLE"));
        // With DO_NOTHING_ON_CLOSE, the window listener below handles closing, and exit ends the
        // JVM.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        JPanelCenter jPanelCenter = new JPanelCenter(om);
        JPanelContentContainer container = new JPanelContentContainer(om);
        // Creates both the tree panel and the text panel inside the container; initMode at the end
        // of the constructor picks what is shown.
        container.createJPanelTree();
        container.createTextedit();
        jPanelFiletabs = new JPanelFiletabs(om);
        JPanel left = new JPanel(new BorderLayout());
        left.add(jPanelFiletabs, BorderLayout.NORTH);
        left.add(container, BorderLayout.CENTER);
        jPanelCenter.setLeftComponent(left);

        // Tabs appear in the order added, and every tab switch fires Shoutcast.firePartTabChanged.
        JTabbedPane jTabbedPaneParts = new JTabbedPane();
        jTabbedPaneParts.addTab(L.get("TAB_EDIT"), new JPanelEdit(om));
        jTabbedPaneParts.addTab(L.get("TAB_ATTRIBUTES"), new JPanelAttributes(om));
        jTabbedPaneParts.addTab(L.get("TAB_ELEMENTS"), new JPanelElements(om));
        jTabbedPaneParts.addTab(L.get("TAB_TABLE"), new JPanelTableedit(om));
        jTabbedPaneParts.addTab(L.get("TAB_ADD_SIMILAR"), new JPanelAddSimilar(om));
        jTabbedPaneParts.addTab(L.get("TAB_COPY_PASTE"), new JPanelCopyPaste(om));
        jTabbedPaneParts.addTab(L.get("TAB_CLIPBOARD_MONITOR"), new JPanelClipboardMonitor());
        jTabbedPaneParts.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                Shoutcast.firePartTabChanged();
            }
        });
        jPanelCenter.setRightComponent(jTabbedPaneParts);
        // The divider starts at 500 pixels when no stored value exists.
        jPanelCenter.setDividerLocation(Config.getIntProperty("CENTER_DIVIDER_LOCATION", 500));
        getContentPane().add(jPanelCenter);

        initMenu();
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                exit();
            }
        });
        setSize(1100, 750);
        // Starts in tree-only mode once the window is fully built.
        container.initMode(JPanelContentContainer.MODE_TREE_ONLY, -1);
    }

    private void initMenu()
    {
        JMenuBar menuBar = new JMenuBar();
        JMenu file = new JMenu(L.get("MENU_FILE"));
        // The open dialog starts in the directory last stored under "recentDir".
        file.add(menuItem("MENU_OPEN", KeyEvent.VK_O, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser chooser = new JFileChooser(Config.getFileProperty("recentDir"));
                if (chooser.showOpenDialog(JFrameStart.this) == JFileChooser.APPROVE_OPTION)
                    openFile(chooser.getSelectedFile());
            }
        }));
        file.add(menuItem("MENU_SAVE", KeyEvent.VK_S, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // A failed save is logged and reported in a dialog; the document stays open.
                    om.getFileTreeManager().save();
                }
                catch (Exception ex)
                {
                    LogHandler.error(ex);
                    JOptionPane.showMessageDialog(JFrameStart.this, ex.getMessage(), L.get("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }));
        JMenu edit = new JMenu(L.get("MENU_EDIT"));
        edit.add(menuItem("MENU_COPY", KeyEvent.VK_C, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // Copies the tree selection through the copy-paste panel; any failure is only
                    // logged.
                    om.jPanelCopyPaste.doCopy(om.getJPanelTree().getSelectedTreeNodes());
                }
                catch (Exception ex)
                {
                    LogHandler.error(ex);
                }
            }
        }));
        menuBar.add(file);
        menuBar.add(edit);
        setJMenuBar(menuBar);
    }

    private static JMenuItem menuItem(String key, int keyCode, ActionListener action)
    {
        JMenuItem item = new JMenuItem(L.get(key));
        // Every shortcut is the key with Ctrl held, so passing VK_S binds Ctrl+S.
        item.setAccelerator(KeyStroke.getKeyStroke(keyCode, KeyEvent.CTRL_DOWN_MASK));
        item.addActionListener(action);
        return item;
    }

    /** Loads the file into this window; a file that does not parse is reported. */
    public void openFile(File file)
    {
        try
        {
            // If initDocument throws, the tab and the "recentDir" entry are left unchanged.
            om.getFileTreeManager().initDocument(file);
            jPanelFiletabs.setFile(file);
            Config.properties.setProperty("recentDir", file.getAbsoluteFile().getParent());
        }
        catch (Exception e)
        {
            LogHandler.warn("Cannot open " + file, e);
            // String.valueOf turns a null exception message into the text "null".
            JOptionPane.showMessageDialog(this, L.get("FILE_NOT_OPENED", file.getName(), String.valueOf(e.getMessage())), L.get("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public JPanelFiletabs getJPanelFiletabs()
    {
        return jPanelFiletabs;
    }

    private void exit()
    {
        // The panels and the divider write their state into Config.properties before Config.save
        // writes it out. System.exit then ends the process.
        om.jPanelAddSimilar.onClose();
        om.jPanelContentContainer.storeDividerLocation();
        Config.properties.setProperty("CENTER_DIVIDER_LOCATION", om.jPanelCenter.getDividerLocation() + "");
        Config.save();
        System.exit(0);
    }
}
