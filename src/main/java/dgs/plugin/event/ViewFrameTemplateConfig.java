/*
 * Template configuration window whose apply step only tells the supplied ViewFrame to refresh its
 * template.
 */
package dgs.plugin.event;

import java.awt.HeadlessException;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class ViewFrameTemplateConfig extends ViewFrameConfig {
	
	ViewFrameTemplateConfig (JFrame parent, ViewFrame frame) throws HeadlessException {
		
		super (parent, frame, "Template Configuration", true);		
	}
	

	
	@Override
	public void apply () {

		// Apply delegates entirely to the frame.
		frame.updateTemplate();

		
	}
}
