/*
 * Keeps a sorted in-memory table of string values addressed by module, user and key, loads it from
 * a text file of module::user::key=value lines, and saves it back from a background daemon thread.
 * The constructor reads the file first and only then starts the thread. Every 200 ms, run calls
 * updateFile, which rewrites the whole file only when the table differs from the snapshot taken
 * after the last write. The accessors and both file methods hold the instance lock, so a write
 * never sees a half-updated table, and a file that could not be read leaves an empty name that
 * blocks every write.
 */
package dgs.plugin.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

public class XMLConfiguration extends Thread
{
  protected String fieldSeparator = "::";

  protected String valueSeparator = "=";

  /**
   * Keys are module::user::key strings ordered segment by segment; each value is a map holding
   * Module, User, Key and Value.
   */
  private TreeMap data = new TreeMap(new LineComparator());

  /**
   * Snapshot of data as last written; it starts empty, so after a non-empty load the first
   * updateFile writes the loaded lines back in sorted order.
   */
  private TreeMap oldData = new TreeMap(data);

  private String file;

  public XMLConfiguration(String sFile)
  {
    super();
    setFile(sFile);
    // a file that could not be read is not written over
    if (readFile() == false) setFile(null);
    setDaemon(true);
    start();
  }

  protected void finalize()
      throws Throwable
  {
    writeFile();
    super.finalize();
  }

  // Periodically write pending changes to disk.
  public void run()
  {
    do
    {
      updateFile();
      try
      {
        sleep(200);
      }
      catch (InterruptedException ie)
      {
        return;
      }
    }
    while (true);
  }

  public synchronized void updateFile()
  {
    if (oldData.equals(data)) return;
    writeFile();
    // Copying from a TreeMap keeps its comparator, so the snapshot compares with the same
    // ordering.
    oldData = new TreeMap(data);
  }

  public synchronized String setMemory(String module, String user, String key,
      String value)
  {
    HashMap hm = new HashMap();
    hm.put("Module", module);
    hm.put("User", user);
    hm.put("Key", key);
    hm.put("Value", value);
    data.put(new String(module + fieldSeparator + user + fieldSeparator + key),
        hm);
    return get(module, user, key);
  }

  public synchronized String set(String module, String user, String key,
      String value)
  {
    HashMap hm = new HashMap();
    hm.put("Module", module);
    hm.put("User", user);
    hm.put("Key", key);
    hm.put("Value", value);
    data.put(new String(module + fieldSeparator + user + fieldSeparator + key),
        hm);
    return get(module, user, key);
  }

  public synchronized void unset(String module, String user, String key)
  {

    if (data.containsKey(new String(module + fieldSeparator + user
        + fieldSeparator + key)) == true) data.remove(module + fieldSeparator
        + user + fieldSeparator + key);
  }

  public synchronized String get(String module, String user, String key)
  {
    if (data.containsKey(new String(module + fieldSeparator + user
        + fieldSeparator + key)) == false) return null;
    HashMap hm = (HashMap) data.get(new String(module + fieldSeparator + user
        + fieldSeparator + key));
    if (hm.containsKey("Value"))
    {
      return (String) hm.get("Value");
    }
    return null;
  }

  public synchronized void clear()
  {
    data.clear();
  }

  private synchronized void setFile(String sFile)
  {
    // A null name becomes the empty string, which readFile and writeFile both treat as having no
    // file.
    if (sFile != null)
      file = sFile;
    else file = new String();
  }

  private synchronized boolean readFile()
  {
    if (file.length() == 0) return false;
    // no file yet: nothing to read
    if (new File(file).exists() == false) return true;

    try (BufferedReader br = new BufferedReader(new FileReader(file)))
    {
      String line = new String();
      String[] lineArr = new String [0];
      String[] keyArr = new String [0];

      while ((line = br.readLine()) != null)
      {
        // the value may hold the value separator itself
        lineArr = line.split(valueSeparator, 2);
        // Example: mod::alice::color=red=blue gives module mod, user alice, key color and value
        // red=blue; key fields past the third are ignored, and a line with no = gets an empty
        // value.
        keyArr = lineArr[0].split(fieldSeparator);
        if (keyArr.length < 3)
        {
          System.out.println("Skipped line without module, user and key in file " + file + ": " + line);
        }
        else if (lineArr.length == 2)
        {
          setMemory(keyArr[0], keyArr[1], keyArr[2], lineArr[1]);
        }
        else
        {
          setMemory(keyArr[0], keyArr[1], keyArr[2], "");
        }
      }
    }
    catch (Exception ex)
    {
      System.out.println("Failed to read file " + file + ": " + ex);
      return false;
    }
    return true;
  }

  private synchronized boolean writeFile()
  {
    if (this.file.length() == 0) return false;

    try
    {
      File fName = new File(file);
      PrintWriter pw = new PrintWriter(new FileOutputStream(fName), true);
      // Values come out in comparator order, so the file, truncated when the stream opens, is
      // rewritten sorted.
      LinkedList ll = new LinkedList(data.values());
      HashMap hm = new HashMap();
      while (ll.isEmpty() == false)
      {
        hm = (HashMap) ll.removeFirst();
        String line = hm.get("Module") + fieldSeparator + hm.get("User")
            + fieldSeparator + hm.get("Key") + valueSeparator + hm.get("Value");
        pw.println(line);
      }
      pw.close();
    }
    catch (IOException ioe)
    {
      System.out.println("Failed to create file " + file);
      return false;
    }
    return true;
  }

  public class LineComparator
      implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      // Splits on either separator, so a::b::c=d becomes a, b, c, d; segments are compared in
      // turn, and when one list is a prefix of the other the shorter sorts first, e.g. a::b before
      // a::b::c.
      String[] s1 = ((String) o1).split("(" + fieldSeparator + ")|("
          + valueSeparator + ")");
      String[] s2 = ((String) o2).split("(" + fieldSeparator + ")|("
          + valueSeparator + ")");
      int compare_to = 0;

      for (int x = 0; x < s1.length;)
      {
        if (x > s2.length - 1) return 1;
        compare_to = s1[x].compareTo(s2[x]);
        if (compare_to < 0) return -1;
        else if (compare_to > 0) return 1;
        else x++;
      }
      return (s1.length < s2.length) ? -1 : 0;
    }
  }
}
