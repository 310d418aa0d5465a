/*
 * Binds each SeriesStyle to a creator row holding a LED grid, two colour buttons and two toggles,
 * recycling rows through a view holder kept in the row's tag. Taps on the grid or a colour button
 * open the matching picker in BrainTestCreatorActivity. The toggles write active or beep back into
 * the sign, then ask the activity to select and preview it. Every handler also calls moveToStep
 * with the adapter's single rowIndex.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import app.model.SeriesStyle;

import java.util.List;

import pl.valdedor.brain.R;
import pl.valdedor.brain.activity.BrainTestCreatorActivity;

// adapter dla grid view z diodami
public class BrainSignAdapter extends ArrayAdapter<SeriesStyle> {
    /**
     * The context cast to the creator activity; every click handler calls back through it.
     */
    public BrainTestCreatorActivity activity;
    /**
     * Fixed for the whole adapter, so every item's handlers move to the same step whatever their
     * position.
     */
    public int rowIndex;

    public BrainSignAdapter(Context context, List<SeriesStyle> signs, int index) {
        // The resource id is not used because getView inflates its own layout.
        super(context, -1, signs);
        // Throws ClassCastException unless the context is a BrainTestCreatorActivity.
        this.activity = (BrainTestCreatorActivity)context;
        this.rowIndex = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        BrainSignViewHolder holder;
        // Child lookups happen only for a freshly inflated row; a recycled row reuses the holder
        // stored in its tag.
        if (rowView == null) {
            // inflate view
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.grid_brain_test_creator_item, parent, false);
            holder = new BrainSignViewHolder();
            LinearLayout panelView = rowView.findViewById(R.id.ll_sign);
            holder.gridView = rowView.findViewById(R.id.grid_LEDs);
            holder.characterColorButton = rowView.findViewById(R.id.btn_character_color);
            holder.backgroundColorButton = rowView.findViewById(R.id.btn_background_color);
            holder.coverToggle = rowView.findViewById(R.id.btn_cover);
            holder.beepToggle = rowView.findViewById(R.id.btn_beep);
            rowView.setTag(holder);
        } else {
            holder = (BrainSignViewHolder) rowView.getTag();
        }
        SeriesStyle brainSign = getItem(position);
        if (brainSign != null) {
            // position is rewritten on every bind, so it always holds the position the sign was last
            // drawn at.
            brainSign.position = position;
            // A new LedAdapter is built on every bind so the grid shows this sign's flags and
            // tints instead of those of the item the row showed before.
            holder.ledAdapter = new LedAdapter(activity, brainSign.signFlags, brainSign.fontTint, brainSign.bgTint);
            holder.gridView.setAdapter(holder.ledAdapter);
            // kolory przycisków wg kolorów znaku
            tintButton(brainSign.fontTint, holder.characterColorButton);
            tintButton(brainSign.bgTint, holder.backgroundColorButton);
            // Both toggles are set from the model so a recycled row does not show the previous
            // item's state.
            holder.coverToggle.setChecked(brainSign.active);
            holder.beepToggle.setChecked(brainSign.beep);
        }

        // kliknięcie w siatkę diod
        holder.gridView.setOnItemClickListener((parentView, view, position1, id) -> {
            activity.showSignPicker(brainSign);
            activity.moveToStep(rowIndex);
        });

        // button click reaction
        holder.characterColorButton.setOnClickListener( (view) -> {
            activity.showColorPicker(brainSign, true);
            activity.moveToStep(rowIndex);
        });
        holder.backgroundColorButton.setOnClickListener( (view) -> {
            activity.showColorPicker(brainSign, false);
            activity.moveToStep(rowIndex);
        });

        // toggle button reaction
        holder.coverToggle.setOnClickListener( (view) -> {
            if (brainSign==null) return;

            // The toggle has already flipped by the time its click listener runs, so reading
            // isChecked stores the state the user now sees.
            brainSign.active = holder.coverToggle.isChecked();
            activity.moveToStep(rowIndex);
            activity.setSelectedLight(brainSign);
            activity.previewSelectedLight();
        });
        holder.beepToggle.setOnClickListener( (view) -> {
            if (brainSign==null) return;

            brainSign.beep = holder.beepToggle.isChecked();
            activity.moveToStep(rowIndex);
            activity.setSelectedLight(brainSign);
            activity.previewSelectedLight();
        });

        return rowView;
    }

    // color button tint depend on selected color in designer
    public final void tintButton(Integer color, Button b) {
        // The Integer is unboxed for the comparison, so color must not be null.
        if (color == Color.TRANSPARENT) {
            // przezroczysty kolor wyświetlany jako ciemnoszary
            b.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.mdtp_dark_gray)));
        } else b.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /**
     * Caches the child views of one row; ledAdapter keeps the grid adapter built at the last bind.
     */
    private class BrainSignViewHolder {
        public GridView gridView;
        public Button characterColorButton;
        public Button backgroundColorButton;
        public ToggleButton coverToggle;
        public ToggleButton beepToggle;
        public LedAdapter ledAdapter;
    }
}
