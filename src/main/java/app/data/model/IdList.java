package app.data.model;

import java.util.ArrayList;

/**
 * Pairs an id with a list; both references are final, but the list contents are not.
 */
public class IdList {

  public final Long id;
  public final ArrayList<Long> ids;

  public IdList(Long id, ArrayList<Long> ids) {
    this.id = id;
    this.ids = ids;
  }

}
