/*
 * Validates and stores players and teams through app.getDatabase() and rewrites date strings into
 * slash or dash year-first forms. It also tests whether a row of string cells is blank or a title
 * line. Adding a player or team first checks the input, then looks for an existing match, and only
 * then calls the database. The two date formats are static, so every instance shares them.
 */
package app.brain.db;

import app.data.model.LabelSetRef;
import app.data.model.item.LabelSet;
import app.data.model.StringRef;
import app.model.Choice;
import app.model.LabeledItem;
import pl.valdedor.brain.App;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DbWriter {

    public static final String logTag = "c";

    /**
     * isHeaderRow compares trimmed cells to these names without regard to case.
     */
    public static final String[] headers = {
            "ID",
            "TEAM",
            "TEST",
            "DATE",
            "SAVED",
            "LAST NAME",
            "FIRST NAME",
            "BIRTHDAY",
            "TEST START TIME",
            "TOTAL TIME",
    };

    /**
     * These formats are static and shared by every DbWriter. With GMT, 83450 ms formats as
     * "1:23.450", since SSS prints all three digits of milliseconds.
     */
    public static DateFormat timeFormat = new SimpleDateFormat("m:ss.SSS");
    /**
     * The constructor sets GMT only on timeFormat, so this format keeps the default time zone.
     */
    public static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public App app;


    /**
     * Setting GMT here changes the shared static timeFormat for every DbWriter, which lets a
     * duration in milliseconds format as elapsed minutes with no zone offset.
     */
    public DbWriter(App app) {
        this.app = app;
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Returns false when any field fails its check, true when the same player already exists in
     * the team, and otherwise whatever the database add returns; inputs are not trimmed, so spaces
     * make the checks fail.
     */
    public final boolean addPlayer(String team, String firstName, String lastName, String birthday){

        // check for a full-length birthday string
        if(birthday.length() < "2003-02-03".length()) return false;

        // check for correct input name / surname / birthday
        if (!firstName.matches("^[A-Za-z\u0119\u0118\u00f3\u00d3\u0105\u0104\u015b\u015a\u0142\u0141\u017c\u017b\u017a\u0179\u0107\u0106\u0144\u0143]+$")) {
            // First names allow only ASCII letters and the listed extra letters, while last names
            // also allow a hyphen, so "Anna-Maria" passes only as a last name.
            return false;
        } else if (!lastName.matches("^[\\-A-Za-z\u0119\u0118\u00f3\u00d3\u0105\u0104\u015b\u015a\u0142\u0141\u017c\u017b\u017a\u0179\u0107\u0106\u0144\u0143]+$")) {
            // A hyphenated last name such as "Nowak-Kowalska" passes here, but the same value
            // would fail as a first name.
            return false;
        } else if (!birthday.matches("^\\d{4}-(0[1-9]|1[012])-(0[1-9]|[12][0-9]|3[01])$")) {
            // Birthday must be yyyy-MM-dd with month 01 to 12 and day 01 to 31, so "2003-02-03"
            // passes and "03.02.2003" fails.
            return false;
        }

        // check for already existing player; an existing one counts as success
        for(LabeledItem item : app.getDatabase().getPlayerList(new Choice(team), false))
            if(firstName.equals(item.label.trim())
                    && lastName.equals(item.prefix.trim())
                    && birthday.equals(item.detail.trim())
                    ) {
                // Stored label, prefix and detail are compared to first name, last name and
                // birthday, and each stored value is trimmed first.
                return true;
            }

        // create person
        LabelSetRef labelSet = new LabelSetRef(
                new LabelSet(team, firstName, lastName, birthday));
        // LabelSet takes team, first name, last name and birthday in that order.
        return app.getDatabase().addPlayer(labelSet);
    }
    /**
     * Rewrites dd.MM.yyyy or yyyy-MM-dd, with any tail, to yyyy/MM/dd followed by the same tail;
     * for example, "10.02.2003 12:30" becomes "2003/02/10 12:30" and "2003-02-10 08:00" becomes
     * "2003/02/10 08:00". Shorter or non-matching strings come back unchanged.
     */
    public final String convertTestDate(String date){

        if(date.length() < "10-02-2003".length()){
            return date;

        } else if (date.contains(".")) {
            // A string with both a dot and a dash is only tried against this dotted pattern.
            if(date.matches("^(0[1-9]|[12][0-9]|3[01])\\.(0[1-9]|1[012])\\.\\d{4}(.*)$")) {
                //10.02.2003.something
                date = String.format("%s/%s/%s%s",
                        date.substring(6, 10),
                        date.substring(3, 5),
                        date.substring(0, 2),
                        date.substring(10));
            }
        } else if (date.contains("-")) {
            if(date.matches("^\\d{4}-(0[1-9]|1[012])-(0[1-9]|[12][0-9]|3[01])(.*)$")) {
                //2003-02-10.something
                date = String.format("%s/%s/%s%s",
                        date.substring(0, 4),
                        date.substring(5, 7),
                        date.substring(8, 10),
                        date.substring(10));
            }
        }
        return date;
    }
    /**
     * Returns false only for an exactly empty name, so a name of spaces gets past this check; an
     * existing team with the same trimmed label returns true without adding.
     */
    public final boolean addTeam(String teamName){
        // check for non empty team name
        if (teamName.equals("")) return false;

        // check for already existing team
        for(Choice item : app.getDatabase().getTeamList())
            if(teamName.equals(item.label.trim())) {
                return true;
            }

        // create team
        StringRef labelRef = new StringRef(teamName);
        return app.getDatabase().addTeam(labelRef);
    }
    /**
     * Turns "10.02.2003" into "2003-02-10", the form addPlayer accepts; anything else, including
     * dotted dates with extra text, is returned unchanged.
     */
    public final String convertBirthdayDate(String date){

        if(date.length() < "10-02-2003".length()){
            return date;
        } else if (date.contains(".")) {
            if(date.matches("^(0[1-9]|[12][0-9]|3[01])\\.(0[1-9]|1[012])\\.\\d{4}$")) {
                //10.02.2003
                date = String.format("%s-%s-%s", date.substring(6, 10), date.substring(3, 5), date.substring(0, 2));
            }
        }
        return date;
    }
    /**
     * True when the row is a title line: every non-empty trimmed cell is one of the headers or a
     * "TIME n" step column, as exportResults writes them.
     */
    public final boolean isHeaderRow(String[] columns){
        // An all-empty row leaves hasTitle false, so it does not count as a header; for example,
        // {"ID", "", "time 3"} gives true and {"ID", "Smith"} gives false.
        boolean hasTitle = false;
        for (String s : columns){
            s = s.trim();
            if(s.equals("")) continue;
            boolean isTitle = s.toUpperCase().startsWith("TIME ");
            for (String header : headers) {
                if(header.equalsIgnoreCase(s)) isTitle = true;
            }
            if(!isTitle) return false;
            hasTitle = true;
        }
        return hasTitle;
    }
    /**
     * Returns true for an empty array or when every cell trims to "", and stops at the first
     * non-empty cell.
     */
    public final boolean isBlank(String[] strings){
        boolean isBlank = true;
        for (String s : strings){
            s = s.trim();
            if(!s.equals("")){
                isBlank = false;
                break;
            }
        }
        return isBlank;
    }

}
