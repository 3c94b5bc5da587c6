/*
 * Holds one module row for the menu editor, with its id, name, symbolic name, unit and whether a
 * menu item links to it, as filled in by ModuleDAO.
 */
package org.weldero.ca;

public class ModuleMenu 
{
  private int id = 0;
  private int idx = 0;

  private String name = null;
  private String symbolic = null;
  private String unit = null;

  /**
   * ModuleDAO sets this from whether a link row exists, or to true for a module read by id.
   */
  private boolean used = false;

  public ModuleMenu(){}

  public int getId()
  {
    return id;
  }
  
  public int getIdx()
  {
    return idx;
  }
  
  public String getName()
  {
    return name;
  }
  
  public String getSymbolic()
  {
    return symbolic;
  }
  
  public String getUnit()
  {
    return unit;
  }
  
  public boolean isUsed()
  {
    return used;
  }
 
 public void setId(int id)
  {
    this.id = id;
  }
  
 public void setIdx(int idx)
  {
    this.idx = idx;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setSymbolic(String symbolic)
  {
    this.symbolic = symbolic;
  }
  
  public void setUnit(String unit)
  {
    this.unit = unit;
  }

  public void setUsed(boolean used)
  {
    this.used = used;
  }
}
