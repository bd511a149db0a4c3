/*
 * Supplies a ParseRules whose list and map report no contents and drop writes through add and put.
 * Each is created on the first getter call and then reused; because the fields are public, a value
 * assigned to them directly is returned as is.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 空的模板数据
 * 
 */
public class EmptyTemplateData implements ParseRules {
  /**
   * get returns null for any index, even a negative one, instead of throwing; size is 0 and add
   * returns false without storing.
   */
  static class EmptyList extends ArrayList<Object> {
    @Override
    public Object get(int index) {
      return null;
    }

    @Override
    public int size() {
      return 0;
    }
    
    @Override
    public boolean add(Object o) {
      return false;
    }
  }
  
  /**
   * An empty entrySet makes the lookups that AbstractMap builds on it, such as get and size, see
   * no entries; put discards the pair and returns null.
   */
  static class EmptyMap extends AbstractMap<String, Object> {
    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
      return Collections.emptySet();
    }
    
    @Override
    public Object put(String key, Object value) {
      return null;
    }
  }

  public EmptyList listValue;
  
  public EmptyMap mapValue;
  
  @Override
  public List<Object> getList() {
    // The list is created lazily, so repeated calls return the same instance.
    if (this.listValue == null) {
      this.listValue = new EmptyList();
    }
    return this.listValue;
  }

  @Override
  public Map<String, Object> getMap() {
    if (this.mapValue == null) {
      this.mapValue = new EmptyMap();
    }
    return this.mapValue;
  }
}
