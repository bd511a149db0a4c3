/*
 * A LinearLayout composite that inflates a row layout into itself and fills its icon and text from
 * XML attributes. All three constructors route through init, which inflates first and then applies
 * attributes, because the setters find their child views by id. setImageIcon and setText are
 * public, so code can change the row after it is built.
 */
package com.dratarel.mobile.hybrid.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.dratarel.mobile.hybrid.R

class ListItemWithIconView : LinearLayout {

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the layout's views become children of this view.
        inflater.inflate(R.layout.row_flik_home, this, true)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        inflateLayout(context)
        applyAttributes(attrs, defStyle)
    }

    private fun applyAttributes(attrs: AttributeSet?, defStyle: Int) {
        // In the layout editor preview the attributes are skipped, and the row shows only the
        // inflated layout.
        if (isInEditMode) return
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.ListItemWithIconView,
            defStyle,
            0
        )
        val descriptionText =
            a.getString(R.styleable.ListItemWithIconView_itemDescriptionText)
        val icon = a.getDrawable(R.styleable.ListItemWithIconView_icon)
        val iconRotation = a.getInteger(R.styleable.ListItemWithIconView_iconRotation, 0)
        // A colour of 0 is the default and is used only when changeIconColorFilter is true. For
        // example, tint true with no colour applies 0 as the filter.
        val colorFilter = a.getColor(R.styleable.ListItemWithIconView_iconColorFilter, 0)
        val changeIconColorFilter =
            a.getBoolean(R.styleable.ListItemWithIconView_changeIconColorFilter, false)
        // The typed array is recycled right after the reads, so it is not touched again below.
        a.recycle()

        setImageIcon(icon, changeIconColorFilter, colorFilter)
        setImageIconRotation(iconRotation)
        setText(descriptionText)
    }

    private fun setImageIconRotation(iconRotation: Int) {
        val iconView = findViewById<AppCompatImageView>(R.id.appCompatImageView)
        iconView.rotation = iconRotation.toFloat()
    }

    /**
     * The colour filter is only ever added here, never cleared. Calling with false keeps any tint
     * set by an earlier call.
     */
    fun setImageIcon(icon: Drawable?, changeIconColorFilter: Boolean, colorFilter: Int) {
        val iconView = findViewById<AppCompatImageView>(R.id.appCompatImageView)
        iconView.setImageDrawable(icon)
        if (changeIconColorFilter) {
            iconView.setColorFilter(colorFilter)
        }
    }

    fun setText(text: String?) {
        val textView = findViewById<TextView>(R.id.textView)
        textView.text = text
    }


}
