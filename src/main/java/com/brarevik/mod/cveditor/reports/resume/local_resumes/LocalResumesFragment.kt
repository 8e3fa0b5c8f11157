/*
 * Lets the user pick a template, a background, a font, colors, a language and several display
 * switches for one resume, and keeps those picks in a ResumeReport. It then asks
 * LocalResumesViewModel to build a PDF, which is either opened in PDFRenderer or shared. The
 * resume comes from the "resume" extra of the host activity's intent, and the view model loads its
 * full data and the list of report languages. The template, language, font and background pickers
 * are set up at once, while data collection, the file observer, the balance text and the remaining
 * listeners are wired one second later. When the ad preference allows ads, building a file first
 * takes the sum of template and background points from the stored balance, and a rewarded ad adds
 * points back.
 */
package com.brarevik.mod.cveditor.reports.resume.local_resumes

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.brarevik.mod.cveditor.R
import com.brarevik.mod.cveditor.core.base.kotlin.BaseFragment
import com.brarevik.mod.cveditor.databinding.FragmentReportsLocalCvBinding
import com.brarevik.mod.cveditor.reports.browsers.PDFRenderer
import com.brarevik.mod.cveditor.reports.resume.PDFAdapter
import com.brarevik.mod.cveditor.reports.resume.data.ReportField
import com.brarevik.mod.cveditor.reports.resume.data.ResumeReport
import com.brarevik.mod.cveditor.reports.resume.data.getBackgroundList
import com.brarevik.mod.cveditor.reports.resume.data.getTemplatesList
import com.brarevik.mod.cveditor.reports.resume.languages.ReportLanguagesActivity
import com.brarevik.mod.cveditor.resumes.models.Resume
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.dravolin.admob.ui.rewarded.AdMobRewardAd
import com.dravolin.base.core.extension.background
import com.dravolin.base.core.extension.gone
import com.dravolin.base.core.extension.textColor
import com.dravolin.base.core.utils.FileManagerUtils
import com.dravolin.base.core.utils.Utility
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_LocalResumesFragment as the superclass, and that class extends BaseFragment,
 * so members such as sp and container are reached through it.
 */
@AndroidEntryPoint(BaseFragment::class)
class LocalResumesFragment : Hilt_LocalResumesFragment() {
    private var _binding: FragmentReportsLocalCvBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException because of the non-null assertion.
     */
    val binding get() = _binding!!
    /**
     * Stays null until a language is picked in the language spinner; while it is null, the view
     * and share buttons request no file and take no points.
     */
    var reportField: ReportField? = null
    private var resume: Resume? = null
    /**
     * Created in bindViews only when the ad preference allows ads; while it is null,
     * viewNewRewardedVideoAd does nothing.
     */
    private var rewardAd: AdMobRewardAd? = null
    private val viewModel: LocalResumesViewModel by viewModels()
    /**
     * Placeholder that records picks made before the view model's first emission; loadResumeData
     * copies those picks onto each emitted report.
     */
    var resumeReport: ResumeReport = ResumeReport(
        Resume()
    )
    /**
     * Set by the view or share button just before a file is requested, and read later by the
     * createResumeFileResponse observer to choose between showing and sharing.
     */
    private var viewPdfFile: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentReportsLocalCvBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no view references after its view is destroyed.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // From API 33 the typed getSerializable overload is used; older releases use the untyped
        // call with a cast, and a missing extra or intent leaves resume null.
        resume = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().intent?.extras?.getSerializable(
                "resume",
                Resume::class.java
            )
        } else {
            requireActivity().intent?.extras?.getSerializable("resume") as Resume?
        }
        reportTemplates()
        loadReportLanguagesFromDB()
        loadReportFonts()
        // Uses the switch's current state, so an unchecked switch writes the default background
        // with 0 points into resumeReport straight away.
        reportBackgrounds(binding.isShowBackgroundInCV.isChecked)
        // The block runs about 1000 ms later on the view's message queue; the isAdded check skips
        // it if the fragment was detached in the meantime.
        binding.root.postDelayed({
            if (!isAdded) {
                return@postDelayed
            }
            loadResumeData()
            viewResumePdfFile()
            refreshTotal()
            refreshBalance()
            bindViews()
        }, 1000)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so languages added in ReportLanguagesActivity show up; the
        // observer set up in loadReportLanguagesFromDB then rebuilds the spinner.
        viewModel.loadReportLanguagesFromDB()
    }

    private fun bindViews() {
        binding.isShowImageInCV.setOnCheckedChangeListener { buttonView, isChecked ->
            this.resumeReport.showPersonalImage = isChecked
        }

        binding.isShowTitleInCV.setOnCheckedChangeListener { buttonView, isChecked ->
            this.resumeReport.showNameAsTitle = isChecked
        }

        binding.isShowAttachmentsInCV.setOnCheckedChangeListener { buttonView, isChecked ->
            this.resumeReport.showAttachments = isChecked
        }

        // Besides setting the flag, this shows or hides the background list; turning it off resets
        // the background to the default asset with 0 points.
        binding.isShowBackgroundInCV.setOnCheckedChangeListener { buttonView, isChecked ->
            this.resumeReport.showBackground = isChecked
            reportBackgrounds(isChecked)
        }

        // Puts the Nat font asset on the preview text; each pick in the font spinner replaces it.
        binding.font0.typeface = Typeface.createFromAsset(
            requireActivity().assets,
            "fonts/nat.ttf"
        )

        binding.btnPrimaryColor.setOnClickListener {
            choseColor(
                R.string.primary_color,
                this.resumeReport.primaryColor
            ) {
                binding.imagePrimaryColor.setBackgroundColor(it)
                // The picker gives an ARGB int, and masking with 0xFFFFFF drops the alpha:
                // 0xFF3366CC becomes "#3366CC", which Color.parseColor can read back when the
                // dialog opens again.
                this.resumeReport.primaryColor = String.format("#%06X", (0xFFFFFF and it))
            }
        }
        binding.btnFontColor.setOnClickListener {
            choseColor(
                R.string.font_color,
                this.resumeReport.fontColor
            ) {
                binding.imageFontColor.setBackgroundColor(it)
                this.resumeReport.fontColor = String.format("#%06X", (0xFFFFFF and it))
            }
        }
        binding.txtBalance.setOnClickListener {
            viewNewRewardedVideoAd()
        }
        binding.btnShareCv.setOnClickListener {
            viewPdfFile = false
            // The null check comes first, so with no language field set, canViewLocalResume is
            // never called and no points are taken.
            if (reportField != null && canViewLocalResume()) {
                viewModel.createResumeFile(
                    this.resumeReport,
                    reportField!!
                )
            }
        }
        binding.btnViewCv.setOnClickListener {
            viewPdfFile = true
            if (reportField != null && canViewLocalResume()) {
                viewModel.createResumeFile(
                    this.resumeReport,
                    reportField!!
                )
            }
        }
        // Without ads the balance row is hidden and no rewarded ad is created, so balance clicks
        // have no effect.
        if (!sp.adPreference.canViewAd()) {
            binding.linearBalance.gone()
        } else {
            rewardAd = AdMobRewardAd(requireActivity())
        }

    }

    private fun loadResumeData() {
        lifecycleScope.launch {
            // Replaces resumeReport with each report the view model emits. Switches, pickers
            // and spinners write into whichever instance is current, so every choice made before
            // an emission is carried over to the new instance.
            viewModel.resumeReport.asFlow().collectLatest { reportDatePdf ->
                val current = this@LocalResumesFragment.resumeReport
                reportDatePdf.templateNumber = current.templateNumber
                reportDatePdf.templatePoints = current.templatePoints
                reportDatePdf.backgroundUrl = current.backgroundUrl
                reportDatePdf.backgroundPoints = current.backgroundPoints
                reportDatePdf.showBackground = current.showBackground
                reportDatePdf.showPersonalImage = current.showPersonalImage
                reportDatePdf.showNameAsTitle = current.showNameAsTitle
                reportDatePdf.showAttachments = current.showAttachments
                reportDatePdf.primaryColor = current.primaryColor
                reportDatePdf.fontColor = current.fontColor
                reportDatePdf.font = current.font
                reportDatePdf.language = current.language
                reportDatePdf.direction = current.direction
                this@LocalResumesFragment.resumeReport = reportDatePdf
            }
        }
        // The view model is asked for data only when the intent carried a resume; the collector
        // above is already active before that request.
        if (resume != null) {
            viewModel.loadResumeDataFromLocalDB(
                resume?.id ?: 0, requireActivity()
            )
        }
    }

    private fun viewResumePdfFile() {
        // Null paths are ignored; each non-null path is shown or shared according to the last
        // button pressed.
        viewModel.createResumeFileResponse.observe(viewLifecycleOwner) { path ->
            path?.let {
                if (viewPdfFile) {
                    PDFRenderer.show(requireContext(), it)
                } else {
                    FileManagerUtils.shareFile(requireContext(), it, "pdf")
                }
            }
        }
    }

    private fun refreshTotal() {
        if (sp.adPreference.canViewAd()) {
            // For example, a template worth 5 points and a background worth 3 give 8, so the row
            // is shown, both buttons turn to the accent color and the price reads the total text
            // followed by the plural string for 8 points; with 0 the row is hidden and the buttons
            // use the green color.
            val points = resumeReport.templatePoints + resumeReport.backgroundPoints
            binding.linearBalance.visibility = if (points > 0) View.VISIBLE else View.GONE
            if (points > 0) {
                binding.btnViewCv.background(R.color.colorAccent)
                binding.btnShareCv.textColor(R.color.colorAccent)
                binding.txtPrice.text =
                    String.format(
                        Locale.ENGLISH,
                        "%s: %s",
                        getString(R.string.total),
                        resources.getQuantityString(
                            R.plurals.number_of_points,
                            points,
                            points
                        ),
                    )
            } else {
                binding.btnViewCv.background(R.color.greenPrimaryDark)
                binding.btnShareCv.textColor(R.color.greenPrimaryDark)
            }
        }
    }

    private fun refreshBalance() {
        // Formats the stored balance into the balance text and makes the add-balance phrase inside
        // it clickable to start a rewarded ad.
        binding.txtBalance.text =
            Utility.setSpannableClickFor(
                getString(R.string.the_remaining_balance, container.sp.adBalance()),
                getString(R.string.add_balance),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        viewNewRewardedVideoAd()
                    }
                },
            )
    }

    private fun canViewLocalResume(): Boolean {
        // With a balance of 10 and 8 points, 2 is saved and true is returned before the file is
        // built; with a balance of 5, nothing is deducted, a dialog offering an ad is shown and
        // false is returned.
        val points = resumeReport.templatePoints + resumeReport.backgroundPoints
        if (container.sp.adBalance() >= points) {
            sp.adPreference.saveAdPointBalance(container.sp.adBalance() - points)
            refreshBalance()
            return true
        } else {
            AlertDialog
                .Builder(requireContext())
                .setTitle(R.string.view_resume)
                .setMessage(R.string.you_don_t_have_credit_to_view_your_cv_you_can_earn_extra_credit_by_showing_ads)
                .setCancelable(false)
                .setPositiveButton(R.string.watch_a_new_ad) { dialog, which ->
                    viewNewRewardedVideoAd()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, which ->
                    dialog.dismiss()
                }
                .show()
        }
        return false
    }

    private fun viewNewRewardedVideoAd() {
        // The callback gets the rewarded amount, announces it through the view model's messenger,
        // adds it to the stored balance and redraws the balance text.
        rewardAd?.show {
            viewModel.messenger.sendSuccess(getString(R.string.points_added_to_your_balance, it))
            sp.adPreference.saveAdPointBalance(container.sp.adBalance() + it)
            refreshBalance()
        }
    }

    private fun reportTemplates() {
        // The click callback stores the template id and its points in the current resumeReport,
        // then updates the total.
        val adapter = PDFAdapter(
            !sp.adPreference.canViewAd(),
            { clicked ->
                resumeReport.templateNumber = clicked.id
                resumeReport.templatePoints = clicked.pints
                refreshTotal()
            }
        )
        // Clearing the item animator turns off RecyclerView's change animations for this list.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter
        adapter.submitList(getTemplatesList(requireContext()))
    }

    private fun reportBackgrounds(enable: Boolean) {
        binding.recyclerView2.visibility = if (enable) View.VISIBLE else View.GONE
        if (enable) {
            // A new adapter is built each time the switch turns on, and the background list is
            // submitted again.
            val adapter = PDFAdapter(
                !sp.adPreference.canViewAd(),
                { clicked ->
                    setBackground(clicked.img_url, clicked.pints)
                }
            )
            binding.recyclerView2.itemAnimator = null
            binding.recyclerView2.adapter = adapter
            adapter.submitList(getBackgroundList())
        } else {
            setBackground("images/background/pdf_back_1.jpg", 0)
        }
    }

    private fun setBackground(imgUrl: String?, pints: Int) {
        // The non-null assertion throws if the clicked item has no img_url; the points are stored
        // for refreshTotal to add to the template points.
        resumeReport.backgroundUrl = imgUrl!!
        resumeReport.backgroundPoints = pints
        refreshTotal()
    }

    private fun loadReportLanguagesFromDB() {
        viewModel.reportLanguages.observe(viewLifecycleOwner) { result ->
            val languages = result.map { it.name }.toMutableList()
            // Appended after the database languages, this label acts as an action: with 3
            // languages, positions 0 to 2 pick a language and position 3 opens
            // ReportLanguagesActivity.
            languages.add(getString(R.string.languages))
            val adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                languages
            )
            binding.spinnerLanguages.adapter = adapter
            binding.spinnerLanguages.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?, selectedItemView: View?,
                    position: Int,
                    id: Long,
                ) {
                    if (position == languages.size - 1) {
                        ReportLanguagesActivity.show(requireActivity())
                    } else {
                        reportField = result[position].fields
                        // A language with no icon falls back to "EN"; the field set and text
                        // direction come from the same entry.
                        resumeReport.language = result[position].icon ?: "EN"
                        resumeReport.direction = result[position].direction
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                    binding.spinnerLanguages.setSelection(0)
                }
            }
            // Restores the spinner to the entry whose icon equals the current report language, so
            // a reload after onResume keeps the earlier pick.
            result.forEachIndexed { index, reportLanguage ->
                if (reportLanguage.icon == resumeReport.language) {
                    binding.spinnerLanguages.setSelection(index)
                }
            }
        }
    }

    private fun loadReportFonts() {
        // Display names only; the listener maps each one to a font asset path, and "App font",
        // like any unmatched name, maps to the El Messiri font.
        val fontNames = listOf<String>("App font", "Nat", "Arial", "Tahomabd", "Calibrib")
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            fontNames
        )
        binding.spinnerFonts.adapter = adapter
        binding.spinnerFonts.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?, selectedItemView: View?,
                position: Int,
                id: Long,
            ) {
                val fontName = fontNames[position]
                resumeReport.font = when (fontName) {
                    "Tahomabd" -> "fonts/tahomabd.ttf"
                    "Calibrib" -> "fonts/calibrib.ttf"
                    "Nat" -> "fonts/nat.ttf"
                    "Arial" -> "fonts/arial.ttf"
                    else -> "fonts/el_messiri_semi_bold.ttf"
                }
                binding.font0.typeface =
                    Typeface.createFromAsset(requireActivity().assets, resumeReport.font)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
                binding.spinnerFonts.setSelection(0)
            }
        }
        fontNames.forEachIndexed { index, fontName ->
            if ("fonts/${fontName.lowercase(Locale.ROOT)}.ttf" == resumeReport.font) {
                binding.spinnerFonts.setSelection(index)
            }
        }
    }

    /**
     * initialColor must be a string Color.parseColor accepts. The callback runs on every color
     * pick in the wheel, not on OK, and the OK and cancel handlers are empty, so a pick already
     * applied stays even after cancel.
     */
    private fun choseColor(title: Int, initialColor: String, color: ((Int) -> Unit)) {
        ColorPickerDialogBuilder
            .with(requireContext())
            .setTitle(title)
            .initialColor(Color.parseColor(initialColor))
            .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
            .density(12)
            .setOnColorSelectedListener { selectedColor ->
                color.invoke(selectedColor)
            }
            .setPositiveButton(android.R.string.ok) { dialog, selectedColor, allColors ->
            }
            .setNegativeButton(android.R.string.cancel) { dialog, which ->
            }
            .build()
            .show()
    }
}
