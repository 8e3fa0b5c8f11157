/*
 * Builds one business-card page per Card for a ViewPager. Each page inflates the card's own
 * layout, fills its text fields from the shared CardData, applies the chosen typeface, and loads
 * the picture into whichever image slots the card declares. Data and font are read as each page is
 * instantiated, so the fragment builds a new adapter to change them.
 */
package com.brarevik.mod.cveditor.reports.business_card

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.brarevik.mod.cveditor.App
import com.brarevik.mod.cveditor.R
import com.facebook.drawee.view.SimpleDraweeView
import java.io.File

class CustomPagerAdapter(
    val context: Context,
    var cardList: List<Card>,
    var cardData: CardData?,
    var font: Typeface?
) : PagerAdapter() {

    override fun getCount(): Int = cardList.size

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // instantiateItem returns the inflated page view itself as the key, so the key can be cast
        // back to View and detached here.
        container.removeView(`object` as View)
    }

    override fun instantiateItem(parent: ViewGroup, position: Int): Any {
        val card = cardList[position]
        // The view is inflated with attachToRoot false and added to parent only at the end, after
        // all fields are filled.
        val view = LayoutInflater.from(parent.context).inflate(card.resource, parent, false)

        try {
            // Each field is set only when its value is non-null, so a null keeps the layout's own
            // text. A layout without one of these ids throws at the !!, which skips the remaining
            // fields in this block.
            cardData?.let { cardData ->
                cardData.name?.also {
                    view.findViewById<TextView>(R.id.txt_name)!!.text = it
                }
                cardData.phone?.also {
                    view.findViewById<TextView>(R.id.txt_phone)!!.text = it
                }
                cardData.email?.also {
                    view.findViewById<TextView>(R.id.txt_email)!!.text = it
                }
                cardData.major_name?.also {
                    view.findViewById<TextView>(R.id.txt_major_name)!!.text = it
                }
                cardData.address?.also {
                    view.findViewById<TextView>(R.id.txt_address)!!.text = it
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Typefaces sit in their own try block, so a failure while filling data still lets the
        // font apply.
        try {
            view.findViewById<TextView>(R.id.txt_name)!!.typeface = font
            view.findViewById<TextView>(R.id.txt_phone)!!.typeface = font
            view.findViewById<TextView>(R.id.txt_email)!!.typeface = font
            view.findViewById<TextView>(R.id.txt_major_name)!!.typeface = font
            view.findViewById<TextView>(R.id.txt_address)!!.typeface = font
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            cardData?.img_url?.also { img_url->
                // remote URLs are loaded directly, anything else is treated as a local file path
                val uri: Uri? = if(img_url.lowercase().startsWith("http")){
                    Uri.parse(img_url)
                } else {
                    Uri.fromFile(File(img_url))
                }

                // Only cards flagged hasImage or hasBackground look up these Fresco views. Both
                // slots receive the same picture.
                if(card.hasImage) {
                    view.findViewById<SimpleDraweeView>(R.id.image)!!.setImageURI(uri, context)
                }
                if(card.hasBackground) {
                    view.findViewById<SimpleDraweeView>(R.id.back_image)!!.setImageURI(uri, App.context)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        parent.addView(view)
        return view
    }

    /**
     * The identity check pairs with instantiateItem, which returns the page view as its key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

}
