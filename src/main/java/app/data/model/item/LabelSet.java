/*
 * Mutable group of four string labels for a person: team, first name, last name and birthday, all
 * public and settable.
 */
package app.data.model.item;

public class LabelSet {

  public String team;
  public String firstName;
  public String lastName;
  public String birthday;

  public LabelSet(String team, String firstName, String lastName, String birthday) {
    this.team = team;
    this.firstName = firstName;
    this.lastName = lastName;
    this.birthday = birthday;
  }

}
