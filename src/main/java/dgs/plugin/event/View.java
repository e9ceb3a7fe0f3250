package dgs.plugin.event;

import dgs.gui.SellaNMS;
import dgs.plugin.PluginView;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Responsible for building the menus for the Event Plugin. Each item in the 
 * Event menu allows the user to open/close tabs.
 * 
 *  
 */
public class View extends PluginView 
{
        
	//***************************************************************************************
	//* Event window tab constant.
	//***************************************************************************************
	
	public static final int MAX = 25; 	// The maximum number of Event View tabs 
												// that can be open at any one time.
												
	private static Vector tabTitles = new Vector();
	private LinkedList panels = null;

    //***************************************************************************************
    //* Constructor.
    //***************************************************************************************
	
    public View()
    {
    	//Initialize objects
    	panels = new LinkedList();
    }
    

    //***************************************************************************************
    //* getMenu
    //***************************************************************************************
    
    public JMenu getMenu(){
		
		//The Event menu consists of a subtree related to each open tab.
		//Each item in the subtree allows the user to open/close the tab.
    	JMenu menuItem = new JMenu("Event");
    	
    	JMenuItem groupLabel = new JMenuItem("Current Tab(s)");
    
    	menuItem.add(groupLabel);
    	menuItem.addSeparator();
    	if (panels.size() < 1) 
    	{
    		JMenuItem item = new JMenuItem("None...");
    		item.setEnabled(false);
    		menuItem.add(item);
    	} 
    	else 
    	{
    		for (int iLoop = 0; iLoop < panels.size(); iLoop++)
    		{
    			ViewPanel vp = (ViewPanel) panels.get(iLoop);
    			vp.setParent(this);
    			menuItem.add(vp.getMenu());
    		}
    	}
    	menuItem.addSeparator();
    	menuItem.add(new JMenuItem(new OpenTabAction(this, "Open Tab")));
    
    	return menuItem;
    }
    
    //***************************************************************************************
    //* addPanel
    //***************************************************************************************
    
    public JPanel addPanel(){
    	return addPanel(null);
    }

    public JPanel addPanel(String label){
 
    	
        ViewPanel viewPanel = null;
    	String title = null;
    	
        if (panels.size() >= MAX) {
            System.out.println("No more Event tabs may be added. Maximum is set for " + MAX + ".");
            return (null);
        }

        if (label == null) title = getUniqueTitle("Event");
        else title = getUniqueTitle(label);
    	
        viewPanel = new ViewPanel(title);
        tabTitles.add(title);
        panels.add(viewPanel);
        
        return (viewPanel);
    }
    
    //***************************************************************************************
    //* removePanel (single panel)
    //***************************************************************************************
    
    public void removePanel(ViewPanel viewPanel){
    	
    	
    	//Remove panel from Tabbed-View.
        SellaNMS.getTabPane().removeTab(viewPanel);
        
        //Remove all frames in panel.
        viewPanel.removeFrames();

        //Remove viewpanel object. 
        panels.remove(viewPanel);
        
        //Remove title vector.
        tabTitles.remove(viewPanel.getName());

        //Rebuild Menu.
        SellaNMS.getMenu().rebuild();
    }
    
    //***************************************************************************************
    //* getUniqueTitle
    //***************************************************************************************
    
    private String getUniqueTitle(String title){
		
    	//Create unique name for tab.
    	String key = new String (title.trim());
		String setKey = new String (key);
	   	int counter = 1;
	   	
    	while (tabTitles.contains(setKey)) {
    		setKey = key + " <" + ++counter + ">";
    	}
    	
    	return setKey;
    
    	
    }
    
    //***************************************************************************************
    //* Control Event object actions. Add only tab (new).
    //***************************************************************************************
	
    public static class OpenTabAction extends AbstractAction 
	{
	   
	   private final View control;

	   public OpenTabAction(View control, String label){
	      super(label);
	      this.control = control;
	      putValue(SHORT_DESCRIPTION, "Open new Event Tab");
	   }
	   
	   public void actionPerformed(ActionEvent event) {

	       JPanel viewPanel = control.addPanel();
	      
		   SellaNMS.getTabPane().addTab(viewPanel, "Event");
		   SellaNMS.getMenu().rebuild();
	   }
	   
	}


}
