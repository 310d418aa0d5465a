/*
 * Builds a multi-page A4 report (595 by 842 points) on the platform PdfDocument and saves it to a
 * file. newPage finishes any open page, starts the next one and stamps the logo, date, contact
 * footer and page number. Text, tables and charts are then placed below the shared cursorY, which
 * most drawing steps only push downward through extendCursorY. Tables and charts check fitsOnPage
 * against the 70-point top and bottom margins; on overflow they draw the part that fits, open a
 * new page and continue there. savePdf must come last: it finishes the open page, writes and
 * closes the document and reports back on the UI thread.
 */
package app.pdf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import app.data.prefs.AppSettings;
import app.core.brain.util.data.DataSet;
import app.dialog.ResultDialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

public class PdfReport {
	/**
	 * Log tag used by savePdf when writing the file fails.
	 */
	public static final String TAG = "c";
	public App app;
	public AppSettings storage;
	public DataSet dataSet;
	public ResultDialogs emailSender;
	public Activity activity;
	public PdfDocument document;
	public PdfDocument.PageInfo pageInfo;
	public PdfDocument.Page page;
	public Canvas canvas;
	/**
	 * Lowest y drawn so far on the current page, in coordinates that exclude the 70-point top
	 * margin; textY and alignPoints add that margin back when drawing.
	 */
	public float cursorY;
	/**
	 * Set by drawTitle so that addBoldText can start its text at the title's x.
	 */
	public float titleX;
	/**
	 * Decoded on the first newPage and reused on every later page.
	 */
	public BitmapLabel logo = null;
	/**
	 * Count of pages started; newPage gives PdfDocument the value before incrementing it and
	 * prints the value after, so the first page is numbered 0 internally and shows 1.
	 */
	public int pageNumber = 0;
	/**
	 * Guards document.finishPage so each started page is finished exactly once.
	 */
	public boolean pageClosed = true;
	/**
	 * Raised while a drawing method is running; savePdf waits until it is false before finishing
	 * the page.
	 */
	public boolean writing = false;


	/**
	 * Only wires up helpers from the application; no page exists until newPage is called, and
	 * every drawing method needs that page's canvas.
	 */
	public PdfReport(Activity activity) {
		this.activity = activity;
		app = (App) activity.getApplication();
		storage = app.getSharedPrefs();
		dataSet = new DataSet(storage);
		emailSender = new ResultDialogs(activity, dataSet);

		document = new PdfDocument();
	}

	/**
	 * LEFT starts at the 70-point margin and RIGHT ends at 595 - 70. MIDDLE centres across the
	 * full 595 width, which matches the centre between the margins because they are equal. A
	 * 100-point-wide text with x 0 gives 70, 425 or 247.5. Table cells set a centred paint and
	 * pass their centre point as x.
	 */
	public final float textX(TableCell cell, Paint p) {
		switch (cell.horizontalAlign) {
			case LEFT:
				return cell.x + 70;
			case RIGHT:
				return cell.x + 595 - 70 - p.measureText(cell.text);
			case MIDDLE:
				return (cell.x + (595 - p.measureText(cell.text)) / 2);
			default:
				return cell.x + 70;
		}
	}

	/**
	 * Vertical alignment within the page margins. TOP puts the baseline
	 * three quarters of the text size below the top margin; size 12 at y 0 gives 70 + 9 = 79.
	 */
	public final float textY(TableCell cell) {
		// BOTTOM puts the baseline on the bottom margin at 772 plus y, whatever the text size.
		// MIDDLE uses (size + 842) / 2 + y, so size 12 at y 0 gives 427.
		switch (cell.verticalAlign) {
			case TOP:
			default:
				return cell.y + 70 + cell.getTextSize() * 3 / 4;
			case BOTTOM:
				return cell.y + 842 - 70;
			case MIDDLE:
				return ((cell.getTextSize() + 842) / 2 + cell.y);
		}
	}

	/**
	 * A second call does nothing, because pageClosed is already true after the first.
	 */
	public void finishPage() {
		if (!pageClosed) document.finishPage(page);
		pageClosed = true;
	}

	/**
	 * y is relative to the current cursor, so consecutive calls stack down the page.
	 */
	public void addAlignedText(String text, float textSize, float y, HorizontalAlign align) {
		TableCell cell = new TableCell(text);
		cell.y = cursorY + y;
		cell.horizontalAlign = align;
		cell.paint.setTextSize(textSize);
		drawText(cell);
	}

	public void newPage() {
		// PageInfo receives the count before the increment below.
		int pageNo = pageNumber;
		writing = true;
		// PdfDocument allows only one open page, so the previous page has to be finished before
		// startPage.
		finishPage();
		final int A4width = 595;
		final int A4height = 842;
		pageInfo = new PdfDocument.PageInfo.Builder(A4width, A4height, pageNo).create();
		page = document.startPage(pageInfo);
		canvas = page.getCanvas();
		pageClosed = false;
		cursorY = 0;
		pageNo++;
		pageNumber = pageNo;
		writing = false;


		// The density set below makes the canvas draw the bitmap scaled to the label's width
		// instead of at its pixel size.
		if (logo == null) {
			Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.test_u_white_cropped_low2);
			logo = new BitmapLabel(logoBitmap, 0, 0, 122);
			Bitmap current = logo.bitmap;
			// density chosen so that the bitmap is drawn at the label's width
			logoBitmap.setDensity((int) ((current != null ? current.getWidth() : 0f) / logo.width * canvas.getDensity()));
			logo.bitmap = logoBitmap;
			}
		writing = true;

		float logoX = logo.x;
		float logoY = logo.y;

		// The label's own x and y are offsets added to a position inside the margins.
		switch (logo.horizontalAlign) {
			case LEFT:
				logoX += 70;
				break;
			case RIGHT:
				logoX += 595 - 70 - logo.width;
				break;
			case MIDDLE:
				logoX += (595 - logo.width) / 2;
				break;
		}
		switch (logo.verticalAlign) {
			case TOP:
				logoY += 70;
				break;
			case BOTTOM:
				logoY += 842 - 70 - logo.getScaledHeight();
				break;
			case MIDDLE:
				logoY += (842 - logo.getScaledHeight()) / 2;
				break;
		}

		canvas.drawBitmap(logo.bitmap
			       , logoX
			       , logoY, new Paint());
			// The cursor is extended from the unaligned label y, because cursorY excludes the top
			// margin that was added for drawing.
			logoY = logo.y;
			extendCursorY(logoY + logo.getScaledHeight());

		writing = false;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date();
		String dateStr = sdf.format(date);
		TableCell cell = new TableCell(dateStr, 0, 0);
		cell.horizontalAlign = HorizontalAlign.RIGHT;
		drawText(cell);

		// The three contact entries and the page number go straight to canvas.drawText rather than
		// through drawText, so the footer does not push cursorY to the bottom of the page.
		Paint paint = new Paint();
		paint.setTextSize(10f);
		TableCell footerCell = new TableCell(activity.getString(R.string.contact_mail), paint);
		footerCell.x = 0;
		footerCell.y = A4height - 130;
		footerCell.horizontalAlign = HorizontalAlign.LEFT;
		canvas.drawText(footerCell.text, textX(footerCell, footerCell.paint), textY(footerCell), footerCell.paint);


		paint = new Paint();
		paint.setTextSize(10f);
		footerCell = new TableCell(activity.getString(R.string.pdf_phone_number), paint);
		footerCell.x = 0;
		footerCell.y = A4height - 130;
		footerCell.horizontalAlign = HorizontalAlign.MIDDLE;
		canvas.drawText(footerCell.text, textX(footerCell, footerCell.paint), textY(footerCell), footerCell.paint);

		paint = new Paint();
		paint.setTextSize(10f);
		footerCell = new TableCell(activity.getString(R.string.webpage_url), paint);
		footerCell.x = 0;
		footerCell.y = A4height - 130;
		footerCell.horizontalAlign = HorizontalAlign.RIGHT;
		canvas.drawText(footerCell.text, textX(footerCell, footerCell.paint), textY(footerCell), footerCell.paint);

		// Separator line across the text width at the bottom margin, y 772.
		canvas.drawLine(70, A4height - 70, 595 - 70, A4height - 70, new Paint());
		paint = new Paint();
		paint.setTextSize(10f);
		// pageNumber has already been incremented, so this is the 1-based number of the page.
		footerCell = new TableCell(String.valueOf(pageNumber), paint);
		footerCell.x = 0;
		footerCell.y = A4height - 110;
		footerCell.horizontalAlign = HorizontalAlign.RIGHT;
		
		canvas.drawText(footerCell.text, textX(footerCell, footerCell.paint), textY(footerCell), footerCell.paint);

		// Leaves a 20-point gap between the header block and the first content.
		cursorY += 20;
	}

	/**
	 * Draws the application name as a bold, centred 14-point title 20 points below the cursor, and
	 * keeps its left x in titleX.
	 */
	public void drawTitle() {
		TableCell titleCell = new TableCell(activity.getString(R.string.app_name));
		titleCell.y = cursorY + 20;
		titleCell.horizontalAlign = HorizontalAlign.MIDDLE;
		titleCell.paint.setTextSize(14);
		titleCell.paint.setFakeBoldText(true);
		titleX = textX(titleCell, titleCell.paint);
		drawText(titleCell);
	}

	/**
	 * Draws a table, splitting it across pages when it is too tall. Each TableColumn is drawn as
	 * one horizontal band, with its cells spread across columnOffsets, so the split counts whole
	 * columns against the vertical space left.
	 */
	public void drawTable(final TableModel table) {
		writing = true;
		final int A4height = 842;

		boolean fitsOnPage = fitsOnPage(table.top, table.totalHeight);
		if (!fitsOnPage) {
			// Content height is 842 - 140 = 702, so a table starting at 300 has 402 points left.
			float pageSpaceLeft = (A4height - 70 - 70 - table.top);
			ArrayList<TableColumn> list1 = table.columns;
			ArrayList<TableColumn> list2 = new ArrayList<TableColumn>();
			float colWidth = 0;
			int colnum = 0;
			final int numCols = table.getColumnCount();
			// Adds up band heights until the next one would overflow. With 402 points left and
			// bands of 30, thirteen bands fit (390) and colnum stops at 13.
			for (; colnum < numCols; colnum++) {
				float minWidth = table.getColumn(colnum).minWidth;
				if (colWidth + minWidth > pageSpaceLeft) {
					break;
				}
				colWidth += minWidth;
			}
			// every column fits
			if (colnum >= numCols) {
				colnum = 0;
			}
			// Only a split table repeats its header; a whole table takes its own along.
			if (table.hasHeader && colnum > 0) {
				list2.add(table.getColumn(0));
			}

			// Removing at the same index each time shifts the next band into it. With 20 bands and
			// colnum 13, seven passes move bands 13 to 19 into list2 in order and leave 0 to 12 in
			// the table.
			for (int i = colnum; i < numCols; i++) {
				list2.add(table.getColumn(colnum));
				list1.remove(colnum);
			}
			// The part that stays is re-measured and drawn recursively on the current page. If
			// nothing stays, only the remainder is drawn, on the new page.
			if (table.getColumnCount() != 0) {
				table.recalculate();
				drawTable(table);
			}

			// The remainder starts 20 points below the new page's header and reuses the alignment,
			// padding and column offsets, so its grid lines up with the first part.
			newPage();
			TableModel otherTable = new TableModel(list2);
			if (table.hasHeader) otherTable.hasHeader = true;
			otherTable.top = cursorY + 20;
			otherTable.align = table.align;
			otherTable.cellPadding = table.cellPadding;
			otherTable.setColumnOffsets(table.columnOffsets);

			drawTable(otherTable);
		} else {
			final int leftMargin = 70;

			float table_Y = table.top;
			float[] columnOffsets = table.columnOffsets;
			final int col_count = table.getColumnCount();

			float[] rowHeights = table.rowHeights;
			// One horizontal rule per band boundary, col_count + 1 in all. Each rule takes four
			// floats (x0, y0, x1, y1), the layout drawLines expects, and runs from the first to
			// the last column offset.
			float[] lines = new float[4 * (col_count + 1)]; //horizontal lines
			final HorizontalAlign align = table.align;

			for (int i = 0; i <= col_count; i++) {
				lines[4 * i + 0] = columnOffsets[0];//xz
				lines[4 * i + 1] = table_Y;
				lines[4 * i + 2] = columnOffsets[columnOffsets.length - 1];//kx
				lines[4 * i + 3] = table_Y;
				// After the last row height there is nothing to add, so the final rule stays at
				// the bottom of the table.
				if (i < rowHeights.length) table_Y += rowHeights[i];
			}

			// Shifts x by the alignment offset and every y by the 70-point top margin.
			lines = alignPoints(lines, align);

			canvas.drawLines(lines, new Paint());


			table_Y = table.top;
			columnOffsets = table.columnOffsets;
			float totalHeight = table.totalHeight;

			lines = new float[4 * columnOffsets.length]; //vertical lines
			final HorizontalAlign lineAlign = table.align;

			for (int i = 0; i < columnOffsets.length; i++) {
				lines[4 * i + 0] = columnOffsets[i];//xz
				lines[4 * i + 1] = table_Y;
				lines[4 * i + 2] = columnOffsets[i];//kx
				lines[4 * i + 3] = table_Y + totalHeight;
			}

			// lines[3] is top + totalHeight before the margin is added, which is the table bottom
			// in cursor coordinates.
			extendCursorY(lines[3]);

			lines = alignPoints(lines, lineAlign);

			canvas.drawLines(lines, new Paint());

			columnOffsets = table.columnOffsets;
			table_Y = table.top;

			for (int col = 0; col < table.getColumnCount(); col++) {
				float col_Y = table.getColumn(col).padding + table_Y;

				final TableCell[] cells = table.getColumn(col).cells;

				float[] points = new float[2 * cells.length];

				// Cell i is centred between offsets i and i + 1; cells without a right-hand offset
				// keep x 0.
				for (int i = 0; i < cells.length; i++) {
					if (i < columnOffsets.length - 1) {
						points[i * 2] = (columnOffsets[i + 1] + columnOffsets[i]) / 2;
						points[i * 2 + 1] = col_Y;
					}
				}

				// Uses the full table width so that the text gets the same horizontal shift as the
				// grid.
				points = alignPointsAt(points, columnOffsets[columnOffsets.length - 1], lineAlign);

				for (int i = 0; i < cells.length; i++) {
					cells[i].paint.setTextAlign(Paint.Align.CENTER);
					// alignPointsAt already added the left margin, and textX adds 70 again for
					// left or default alignment, so it is taken off here.
					cells[i].x = points[i * 2] - leftMargin;
					cells[i].y = col_Y;
					drawText(cells[i]);
				}

				// The next band starts after padding, text and padding again. With padding 4, size
				// 12 and top 100, this band's text sits at 104 and the next band starts at 120.
				table_Y = col_Y + table.getColumn(col).padding + table.getColumn(col).getTextSize();
			}
		}

		writing = false;
	}

	/**
	 * Keeps the maximum, so drawing something higher on the page never moves the cursor back up.
	 */
	public void extendCursorY(float cy) {
		if (cursorY < cy) cursorY = cy;
	}

	public void drawText(TableCell cell) {
		canvas.drawText(cell.text, textX(cell, cell.paint), textY(cell), cell.paint);
		// cell.y + text size is the bottom of the text in cursor coordinates.
		extendCursorY(cell.y + cell.getTextSize());
	}

	/**
	 * Bold variant of addAlignedText; y is relative to the current cursor.
	 */
	public void addStyledText(String text, float fontSize, float textY, HorizontalAlign align) {
		TableCell cell = new TableCell(text);
		cell.y = cursorY + textY;
		cell.horizontalAlign = align;
		cell.paint.setTextSize(fontSize);
		cell.paint.setFakeBoldText(true);
		drawText(cell);
	}

	public void addBoldText(String text, float fontSize, float textY) {
		TableCell cell = new TableCell(text);
		cell.y = cursorY + textY;
		cell.paint.setTextSize(fontSize);
		cell.paint.setFakeBoldText(true);
		// The 70 removed here is added back by textX, so a left-aligned line starts exactly at the
		// title's x.
		cell.x = titleX - 70;
		drawText(cell);
	}

	/**
	 * Takes (x, y) pairs. Even indices get an offset worked out from the x of the last pair, which
	 * is taken as the block's width; odd indices get the top margin. RIGHT puts that x at 525,
	 * LEFT shifts by 70, and MIDDLE centres the block: a last x of 300 gives an offset of 147.5,
	 * so the block spans 147.5 to 447.5.
	 */
	public float[] alignPoints(float[] points, HorizontalAlign align) {
		final int A4width = 595;
		final int leftMargin = 70;
		final int rightMargin = 70;
		float[] result = new float[points.length];

		float offset = 0;

		switch (align) {
			case RIGHT:
				offset = (A4width - rightMargin) - points[points.length-2];
				break;
			case MIDDLE:
				offset = (A4width - points[points.length-2]) / 2;
				break;
			case LEFT:
			default:
				offset = leftMargin;
				break;
		}
		for (int i = 0; i < points.length; i++) {
			result[i] = i % 2 == 0 ? points[i] + offset : points[i] + leftMargin;
		}
		return result;
	}

	/**
	 * Same as alignPoints, but the block width is passed in. Callers use it when the last point is
	 * not the right edge, such as cell centres or chart labels.
	 */
	public float[] alignPointsAt(float[] points, float length, HorizontalAlign align) {
		final int A4width = 595;
		final int leftMargin = 70;
		final int rightMargin = 70;
		float[] result = new float[points.length];

		float offset = 0;

		switch (align) {
			case RIGHT:
				offset = (A4width - rightMargin) - length;
				break;
			case MIDDLE:
				offset = (A4width  - length ) / 2;
				break;
			case LEFT:
			default:
				offset = leftMargin;
				break;
		}
		for (int i = 0; i < points.length; i++) {
			result[i] = i % 2 == 0 ? points[i] + offset : points[i] + leftMargin;
		}
		return result;
	}

	/**
	 * Lays a long table out as four side-by-side blocks of bands, falling back to drawTable for
	 * small tables and moving overflow to new pages.
	 */
	public void layoutTable(TableModel table) {
		writing = true;
		final int A4height = 842;
		final int A4width = 595;
		final int leftMargin = 70;
		final int rightMargin = 70;
		float columnMargin = 20;
		// 595 - 140 - 60 leaves 395 points, so each of the four blocks is 98.75 wide with 20-point
		// gaps.
		float tableWidth = A4width - leftMargin - rightMargin - 3 * columnMargin;
		float colWidth = tableWidth / 4;
		boolean fitsOnPage = true;
		int cols_per_page = 0;
		int[] cols_pattern = new int[4];
		boolean hasHeader = table.hasHeader;
		int header_offset = hasHeader ? 1 : 0;

		// a small table that fits is drawn centered in one piece
		if (table.getColumnCount() < 17 && fitsOnPage(table.top, table.totalHeight)) {
			table.availableWidth = colWidth;
			table.align = HorizontalAlign.MIDDLE;
			table.recalculate();
			drawTable(table);
			return;
		}

		// Shares the data bands between four blocks and adds the header to each. With 23 columns
		// including a header: 22 / 4 = 5, rest 2, plus 1 for the header, plus 1 for the rest,
		// gives 7. The last block is cut by 4 - 2, giving {7, 7, 7, 5}, which covers all 22 data
		// bands.
		cols_per_page = hasHeader ? (table.getColumnCount() - 1) / 4 : table.getColumnCount() / 4;

		int rest = (table.getColumnCount() - header_offset) % 4;
		cols_per_page += header_offset;
		if (rest == 0) { //can layout columns nicely to 4 columns per page
			for (int i = 0; i < cols_pattern.length; i++) {
				cols_pattern[i] = cols_per_page;
			}
		} else {
			++cols_per_page;
			for (int i = 0; i < cols_pattern.length; i++) {
				cols_pattern[i] = cols_per_page;
				if (i == cols_pattern.length - 1) {
					cols_pattern[i] -= (4 - rest);
				}
			}
		}



		// The block height is estimated from the first row height times the bands in a block.
		fitsOnPage = fitsOnPage(table.top, cols_per_page * table.rowHeights[0]);


		if (!fitsOnPage) {
			float pageSpaceLeft = (A4height - 70 - 70 - table.top);
			ArrayList<TableColumn> list1 = table.columns;
			ArrayList<TableColumn> list2 = new ArrayList<TableColumn>();
			float colLeft = 0;
			int colnum = 0;
			final int numCols = table.getColumnCount();
			for (; colnum < numCols; colnum++) {
				float minWidth = table.getColumn(colnum).minWidth;
				if (colLeft + minWidth > pageSpaceLeft) {
					break;
				}
				colLeft += minWidth;
			}
			// every column fits
			if (colnum >= numCols) {
				colnum = 0;
			}
			if (table.hasHeader && colnum > 0) {
				list2.add(table.getColumn(0));
			}
			// Turns the count of bands that fit into a column index across the four side-by-side
			// blocks, skipping the header; e.g. 5 bands fitting gives index 17. With none, the
			// whole table moves to the next page.
			colnum = colnum > 0 ? 1 + (colnum - 1) * 4 : 0;
			for (int i = colnum; i < numCols; i++) {
				list2.add(table.getColumn(colnum));
				list1.remove(colnum);
			}
			// The part kept is laid out again, so it may take the centred single-table path if it
			// is now small enough.
			if (table.getColumnCount() != 0) {
				table.recalculate();
				layoutTable(table);
			}

			newPage();
			// Unlike drawTable, the remainder copies only the header flag, top and offsets;
			// alignment and padding come from the new TableModel.
			TableModel otherTable = new TableModel(list2);
			if (table.hasHeader) otherTable.hasHeader = true;
			otherTable.top = cursorY + 20;
			otherTable.setColumnOffsets(table.columnOffsets);
			layoutTable(otherTable);
		} else {
			int col_l = 0;
			for (int i = 0; i < 4; i++) {
				ArrayList<TableColumn> cols = new ArrayList<>();
				int colNum = 0;
				// Each block repeats the header band. col_l skips index 0 once, so the data bands
				// continue across blocks without repeats.
				if (header_offset != 0) {
					cols.add(table.getColumn(0));
					if (col_l == 0) {
						col_l++;
					}
					colNum = 1;
				}
				
				// cols_pattern counts the header too, so a block with pattern 7 gets the header
				// plus six data bands.
				while (colNum < cols_pattern[i]) {
					cols.add(table.getColumn(col_l));
					col_l++;
					colNum++;
				}

				TableModel tab = new TableModel(cols);
				tab.availableWidth = colWidth;
				tab.top = table.top;
				tab.recalculate();

				float[] points = tab.columnOffsets;
				// Moves block i right by i times (98.75 + 20); block 2 starts 237.5 points further
				// right.
				for (int p = 0; p < points.length; p++) {
					points[p] = points[p] + i * (colWidth + columnMargin);
				}

				tab.columnOffsets = points;
				drawTable(tab);
			}
		}
		writing = false;
	}

	public void savePdf(final String path, final String testName, final String deviceName, final boolean sendMail, final boolean popToast, final boolean doNotGroup) {
		// With no path, the external storage root plus the directory string resource is used. The
		// file name is appended directly, so a given path must end with a separator.
		final String filePath = path != null
			? path
			: Environment.getExternalStorageDirectory().getPath() + app.getString(R.string.pdf_directory);

		while (writing) ;
		finishPage();
		File f = new File(filePath);
		if (!f.exists()) {
			f.mkdirs();
		}

		String fpath = filePath + buildFileName(app, testName, deviceName, doNotGroup);
		File file = new File(fpath);
		try (FileOutputStream out = new FileOutputStream(file)) {
			document.writeTo(out);
			// The dialog and toast are posted to the UI thread because savePdf can run off it.
			activity.runOnUiThread(() -> {
				if (sendMail) {
					emailSender.showPdfDialog(fpath, testName, deviceName);
				}
				if (popToast) {
					Context context = activity;
					// The toast shows the directory resource, not the full file path.
					CharSequence text = String.format(context.getString(R.string.pdf_saved_at), activity.getString(R.string.pdf_directory));
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
			});


		} catch (IOException e) {
			Log.e(TAG, "error " + e.toString());
			activity.runOnUiThread(() -> {
				Toast toast = Toast.makeText(app, "Pdf file not generated", Toast.LENGTH_LONG);
				toast.show();
			});
		}
		// The page is already finished, so this call does nothing. After close, the document takes
		// no more pages, so an instance saves only once.
		finishPage();
		document.close();
		cursorY = 0;
	}

	/**
	 * Builds the same path savePdf writes to, without needing an instance.
	 */
	public static String buildFilePath(Context context, String path, String testName, String deviceName, boolean doNotGroup) {
		String filePath = path != null
			? path
			: Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.pdf_directory);

		StringBuilder builder = new StringBuilder(filePath);
		builder.append(buildFileName(context, testName, deviceName, doNotGroup));
		return builder.toString();
	}

	public static String buildFileName(Context context, String testName, String deviceName, boolean doNotGroup) {
		// Slashes and colons become dots, so the names cannot add directories. "a/b:c" becomes
		// "a.b.c", giving "<app name> - a.b.c - <device>.pdf", with the "all" string and " - " in
		// front when doNotGroup is set.
		testName = testName.replace("/", ".").replace(":", ".");
		deviceName = deviceName.replace("/", ".").replace(":", ".");
		StringBuilder fileName = new StringBuilder();

		fileName.append(doNotGroup ? context.getString(R.string.all) + " - " : "");
		fileName.append(context.getString(R.string.app_name));
		fileName.append(" - ");
		fileName.append(testName);
		fileName.append(" - ");
		fileName.append(deviceName);
		fileName.append(".pdf");

		return fileName.toString();
	}

	/**
	 * Unlike extendCursorY this always adds, so a negative offset moves the cursor up.
	 */
	public void advanceCursorY(float interlineOffset) {
		this.cursorY += interlineOffset;
	}

	/**
	 * Elapsed milliseconds are formatted as seconds and milliseconds: 7250 gives "7.250" here and
	 * "07.250" with the padded format below.
	 */
	public static DateFormat shortTimeFormat= new  SimpleDateFormat("s.SSS");
	public static DateFormat longTimeFormat= new  SimpleDateFormat("ss.SSS");
	public void drawChart(final ChartScale curve) {

		writing = true;
		final int leftMargin = 70;
		// Draws the chart on the current page if it fits, otherwise on a new page.
		boolean fitsOnPage = fitsOnPage(curve.top, curve.height);
		if (fitsOnPage) {

			float table_Y = curve.top;
			// Two segments: the y axis at startOffset from the baseline (height - margin) up to
			// top, and the x axis along that baseline out to curve.width.
			float [] columnOffsets = new float[] {curve.startOffset, table_Y + curve.height - curve.margin,
													curve.startOffset,table_Y,
													curve.startOffset, table_Y + curve.height - curve.margin,
													curve.width,  table_Y + curve.height - curve.margin};


			float [] lines;
			//x-axis
			extendCursorY(columnOffsets[7]);
			// The last x here is curve.width, so alignPoints aligns by the chart width.
			lines = alignPoints(columnOffsets, curve.alignment);
			canvas.drawLines(lines, new Paint());


			table_Y = curve.top;
			columnOffsets = curve.getLabelPositions();

			lines = new float[4 * columnOffsets.length]; //vertical lines

			for (int i = 0; i < columnOffsets.length; i++) {
				lines[4 * i + 0] = columnOffsets[i];//xz
				lines[4 * i + 1] = table_Y;
				lines[4 * i + 2] = columnOffsets[i];//kx
				lines[4 * i + 3] = table_Y + curve.height - curve.margin;
			}

			Paint linePaint = new Paint();
			linePaint.setColor(curve.getGridColor());
			lines = alignPointsAt(lines, curve.width,  curve.alignment);
			canvas.drawLines(lines, linePaint);



			// Horizontal grid lines at each tick, measured up from the chart bottom.
			columnOffsets = curve.getTicks();
			table_Y = curve.top;

			lines = new float[4 * (columnOffsets.length)]; //horizontal lines
			for (int i = 0; i < columnOffsets.length; i++) {
				lines[4 * i + 0] = curve.startOffset;//xz
				lines[4 * i + 1] = table_Y +  curve.height - columnOffsets[i];
				lines[4 * i + 2] = curve.width;//kx
				lines[4 * i + 3] = table_Y +  curve.height - columnOffsets[i];
			}

			linePaint = new Paint();
			linePaint.setColor(curve.getGridColor());

			lines = alignPoints(lines, curve.alignment);

			canvas.drawLines(lines, linePaint);


			columnOffsets = curve.getLabelPositions();
			table_Y =  curve.top;

			float[] points = new float[2 * columnOffsets.length];

			int count = curve.getItemCount();
			int selected = curve.labelCount;

			for (int i = 0; i < columnOffsets.length; i++) {
				points[i * 2] = columnOffsets[i];
				points[i * 2 + 1] = table_Y + curve.height - curve.labelPadding;
			}
			points = alignPointsAt(points, curve.width, curve.alignment);
			TableCell labelCell = new TableCell("");
			labelCell.paint.setTextAlign(Paint.Align.CENTER);
			// The label text size comes from labelPadding, which also sets how far above the
			// bottom the labels sit.
			labelCell.paint.setTextSize(curve.labelPadding);
			for (int i = 0; i < columnOffsets.length; i++) {
				labelCell.setText(String.valueOf((i + 1) * count/selected));
				// Both coordinates lose the 70 that alignPointsAt added, because textX and textY
				// add the margins again.
				labelCell.x = points[i * 2] - leftMargin;
				labelCell.y = points[i * 2 + 1]-leftMargin;
				drawText(labelCell);
			}

			table_Y =  curve.top;

			final float dataGap = 5;
			columnOffsets = curve.getTicks();
			points = new float[2 + 2 *columnOffsets.length];

			// A tick span under 10 seconds uses the short format with a 5-point gap from the axis.
			// Six ticks of 1000 ms span 5000 and qualify.
			final boolean minutes = 10000 > (columnOffsets.length-1) * curve.stepSize;
			float dataStartIndex = minutes ? dataGap : 0;
			points[0] = dataStartIndex;
			// The first label marks the axis itself and the rest mark the ticks; each is raised by
			// a quarter of the label size.
			points[1] = table_Y + curve.height - curve.margin - curve.labelSize/4;

			for (int i = 0; i < columnOffsets.length; i++) {
				points[2*i+2] = dataStartIndex;
				points[2*i+3] = table_Y +  curve.height - columnOffsets[i] - curve.labelSize/4;
			}
			points = alignPointsAt(points, curve.width, curve.alignment);
			TableCell dataCell = new TableCell("");
			dataCell.paint.setTextAlign(Paint.Align.LEFT);
			dataCell.paint.setTextSize(curve.labelSize);

			// One more label than ticks: label i shows i * stepSize, starting at zero on the axis.
			for (int i = 0; i < columnOffsets.length + 1; i++) {

				Date date = new Date(i * curve.stepSize);
				String timeString;
				if (minutes) {
					timeString = shortTimeFormat.format(date);
					// Drops the last millisecond digit: 1500 ms gives "1.500", shown as "1.50".
					if (timeString.length() > 4) timeString = timeString.substring(0, timeString.length() -  1);
				} else {
					timeString = longTimeFormat.format(date);
					if (timeString.length() > 5) timeString = timeString.substring(0, timeString.length() -  1);
				}
				dataCell.setText(timeString);
				dataCell.x = points[i * 2] - leftMargin;
				dataCell.y = points[i * 2 + 1]-leftMargin;
				drawText(dataCell);
			}


			linePaint = new Paint();
			linePaint.setStrokeWidth(curve.lineWidth);
			float[] xPositions = curve.getXPositions();
			float[] yPositions = curve.getYPositions();
			lines = new float[4 * xPositions.length];
			// segments between consecutive measured points
			for (int i = 0; i < xPositions.length - 1; i++) {
				lines[4 * i + 0] = xPositions[i];
				lines[4 * i + 1] = curve.top + curve.height - yPositions[i];
				lines[4 * i + 2] = xPositions[i + 1];
				lines[4 * i + 3] = curve.top + curve.height - yPositions[i + 1];
			}
			lines = alignPointsAt(lines, curve.width, curve.alignment);

			canvas.drawLines(lines, linePaint);

			final float pointRadius = curve.pointRadius;
			// Indexed together with the x positions, so it needs at least as many entries; a step
			// time of 0 marks its point red.
			final ArrayList<Long> data = curve.data.ids.stepTimes;

			xPositions = curve.getXPositions();
			yPositions = curve.getYPositions();
			points = new float[2 * xPositions.length];
			for (int i = 0; i < xPositions.length; i++) {
				points[2 * i] = xPositions[i];
				points[2 * i + 1] = curve.top + curve.height - yPositions[i];
			}
			lines = alignPointsAt(points, curve.width, curve.alignment);
			for (int i = 0; i < xPositions.length; i++) {
				float x = lines[2*i];
				float y = lines[2*i + 1];
				if (data.get(i) == 0) {
					Paint paint = new Paint();
					paint.setColor(Color.RED);
					canvas.drawCircle(x, y, pointRadius, paint);
				} else canvas.drawCircle(x, y, pointRadius, new Paint());

			}
			// Set directly rather than extended, so the cursor ends at the chart bottom.
			cursorY = curve.top + curve.height;
			writing = false;
		} else {
			// A chart that does not fit is retried on a fresh page, 30 points below its header.
			newPage();
			curve.top = cursorY + 30;
			drawChart(curve);
		}
	}

	public boolean fitsOnPage(float pos_y, float height) {

		final int A4height = 842;
		final int topMargin = 70;
		final int bottomMargin = 70;

		// The check is strict against the 702-point content height: top 600 with height 102
		// reaches 702 and does not fit.
		return pos_y + height < (A4height - topMargin - bottomMargin);
	}
}
