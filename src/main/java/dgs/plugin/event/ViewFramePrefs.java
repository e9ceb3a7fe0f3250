/*
 * Holds a view frame's preferences: an ordered list of filter rules with an and flag, a GroupBy,
 * an ordered list of display fields and a FrameOption. The constructors either reset through clear
 * or copy another instance through set. set and setGroupBy build new containers, while the getters
 * hand out the stored GroupBy, field Vector and FrameOption, so callers edit this state directly.
 */
package dgs.plugin.event;

import java.util.Vector;

public class ViewFramePrefs {

  private Vector filter;
  private GroupBy group;
  private Vector fields;
  private FrameOption frameOption;

  /**
   * clear sets this to true; set copies it, but set never touches isTemplate.
   */
  public boolean and;
  public boolean isTemplate;

  public ViewFramePrefs() {

    clear();

    // Flag which indicates a preference set that is
    // loaded from a template.
    isTemplate = false;
  }

  /**
   * dummy is never read and only gives this constructor a distinct signature; the template name
   * becomes the frame title.
   */
  public ViewFramePrefs(String templName, boolean dummy) {

    clear();
    getFrameOption().setTitle(templName);
    isTemplate = true;
  }

  public ViewFramePrefs(ViewFramePrefs prefs) {

    set(prefs);
  }

  /**
   * The new Vectors still hold the same rule and field objects as prefs, and isTemplate keeps its
   * current value.
   */
  public void set(ViewFramePrefs prefs) {

    filter = new Vector(prefs.filter);
    group = new GroupBy(prefs.group);
    fields = new Vector(prefs.fields);
    frameOption = new FrameOption(prefs.frameOption);
    and = prefs.and;
  }

  public void clear() {

    // Clearing existing objects in place keeps references returned by the getters tied to this
    // instance.
    if (filter == null) {
      filter = new Vector();
    } else {
      filter.clear();
    }
    if (group == null) {
      group = new GroupBy();
    } else {
      group.clear();
    }

    if (fields == null) {
      fields = new Vector();
    } else {
      fields.clear();
    }

    if (frameOption == null) {
      frameOption = new FrameOption();
    } else {
      frameOption.clear();
    }

    and = true;
  }

  public int getFilterRuleCount() {

    return filter.size();
  }

  public FilterRule getFilterRule(int index) {

    return (FilterRule)filter.get(index);
  }

  public void addFilterRule(FilterRule rule) {

    filter.add(rule);
  }

  public boolean removeFilterRule(FilterRule rule) {

    return filter.remove(rule);
  }//end removeFilterRule()
  
  public boolean removeLastFilterRule() {
		
    // lastElement throws NoSuchElementException on an empty list, and remove drops the first equal
    // element.
    return filter.remove(filter.lastElement());
  }//end removeLastFilterRule()

  public void setFilterAnd(boolean value) {

    and = value;
  }

  public boolean getFilterAnd() {

    return and;
  }

  public GroupBy getGroupBy() {
	
    return group;
  }

  public void setGroupBy(GroupBy gb) {

    group = new GroupBy(gb);
  }

  public void addDisplayField(DisplayField df) {

    fields.add(df);
  }

  public void removeLastDisplayField() {

    fields.remove(fields.lastElement());
  }

  public DisplayField getDisplayField(int i) {

	// An invalid index raises ArrayIndexOutOfBoundsException from Vector.get, which is turned into
	// a null return.
	try {
    	return (DisplayField)fields.get(i);
	} catch (ArrayIndexOutOfBoundsException ex) {
		System.out.println("DEBUG: getDisplayField(index): ArrayIndexOutOfBoundsException");
      return null;
	}
  }

  public int getDisplayFieldCount() {

    return fields.size();
  }//end getDisplayFieldCount

  public Vector getDisplayFieldVector() {

    return fields;
  }//end getDisplayFieldVector

  public void swapDisplayField(int first, int second) {

    // Both entries are read before either write, so swapping 0 and 2 puts the old entry 2 at 0 and
    // the old entry 0 at 2.
    DisplayField temp1 = getDisplayField(first);
    DisplayField temp2 = getDisplayField(second);
    fields.setElementAt(temp2, first);
    fields.setElementAt(temp1, second);
  }//end swapDisplayField

  public FrameOption getFrameOption() {
	
	return frameOption;
  }//end getFrameOption()

  public void setFrameOption(FrameOption frameOpt) {

	// The object is stored as given, unlike setGroupBy, which builds a new GroupBy.
	frameOption = frameOpt;
  }//end setFrameOption()

}
