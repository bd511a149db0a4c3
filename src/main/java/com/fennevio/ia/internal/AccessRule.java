/*
 * Holds one access rule made of an id, a name, an action string and a list of OsRulesChecker
 * conditions, all filled through the protected setters and addCondition. Only isDenied evaluates
 * the conditions.
 */
package com.fennevio.ia.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AccessRule
{
  private Long id;
  private String action;
  private String name;
  /**
   * Starts empty, so a deny rule with no conditions is never denied.
   */
  private List<OsRulesChecker> conditions = new ArrayList();

  public final Long getId()
  {
    return this.id;
  }

  public final String getName()
  {
    return this.name;
  }

  protected final void setId(Long id)
  {
    this.id = id;
  }

  protected final void setAction(String action)
  {
    this.action = action;
  }

  protected final void setName(String name)
  {
    this.name = name;
  }

  protected final void addCondition(OsRulesChecker condition)
  {
    this.conditions.add(condition);
  }

  protected final int getConditionCount()
  {
    return this.conditions.size();
  }

  // A "deny" rule applies as soon as one of its conditions matches.
  public final boolean isDenied()
  {
    // The match is exact and case-sensitive; if the action was never set it is null and this line
    // throws NullPointerException.
    if (this.action.equals("deny"))
    {
      Iterator iterator = this.conditions.iterator();
      while (iterator.hasNext()) {
        if (((OsRulesChecker)iterator.next()).check()) {
          return true;
        }
      }
    }
    return false;
  }
}
