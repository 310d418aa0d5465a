/*
 * Builds a two-column table of step number and step time from match records: one bold header row,
 * then one row per step time across every record. Row heights, total height and column offsets are
 * computed after that. Each TableColumn in columns holds one row's labels.
 */
package app.pdf;

import app.data.entity.MatchRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

public class ResultTableModel extends TableModel {

	public ArrayList<MatchRecord> results;
	/**
	 * Shared formatter that shows a time in milliseconds as seconds and milliseconds.
	 */
	public static DateFormat timeFormat = new SimpleDateFormat("ss.SSS");
	public boolean premium;
	public App app;

	public ResultTableModel(App app,ArrayList<MatchRecord> searchResults, boolean isPremium) {
		this.app = app;
		this.results = searchResults;
		this.premium = isPremium;
	}

	public final String[] toStringArray(ArrayList<String> arrayList) {
		String arr[] = new String[arrayList.size()];
		for (int i = 0; i < arrayList.size(); i++) {
			arr[i] = arrayList.get(i);
		}
		return arr;
	}

	public void buildRows() {
		ArrayList<Long> ids;
		ArrayList<String> strings = new ArrayList<String>();
		this.columns = new ArrayList<TableColumn>();

		// results must hold at least one record.
		MatchRecord match = results.get(0);
		TableColumn column = new TableColumn();

		// Header row
		ArrayList<String> labels = new ArrayList<String>();
		labels.add(app.getString(R.string.number));
		labels.add(app.getString(R.string.result));

		column.setLabels(toStringArray(labels));
		column.setTextSize(10);
		column.paint.setFakeBoldText(true);
		columns.add(column);

		hasHeader = true;

		long stepTime;
		String formattedTime;

		for (int i = 0; i < results.size(); i++) {
			match = results.get(i);
			
			strings.clear();
			ids = match.ids.stepTimes;

			// Two slots are reused for every row; toStringArray copies them, so later changes
			// leave earlier rows unchanged.
			strings.add(0, "");
			strings.add(1, "");
			for (int j = 0; j < ids.size(); j++) {
				column = new TableColumn();
				
				strings.set(0, (j + 1) + "");
				stepTime = ids.get(j);
				Date date = new Date(stepTime);
				formattedTime = timeFormat.format(date);
				// Drops the last digit, e.g. 05.123 becomes 05.12.
				if (formattedTime.length() > 5) {		
					formattedTime = formattedTime.substring(0, formattedTime.length() - 1);
				}				
				if (!premium){
					formattedTime = app.getString(R.string.pdf_no_premium);
				}
				strings.set(1, formattedTime);

				column.setLabels(toStringArray(strings));
				columns.add(column);
				
				
			}
		}
		System.out.println("create rows:" + columns.size());
		// Order matters: the total height sums the row heights computed first.
		computeRowHeights();
		computeTotalHeight();
		computeColumnOffsets();
		
	}
}
