/*
 * LanguageUtils holds two prebuilt report languages, English and Arabic. Each pairs a code, a
 * display name and a text direction with a ReportField of section and field captions. The captions
 * are built once by private builders when the object is first used. The getters then hand back
 * those same instances on every call. Two resume type constants sit alongside them.
 */
package com.brarevik.mod.cveditor.reports.resume.languages

import com.brarevik.mod.cveditor.reports.resume.data.ReportField

object LanguageUtils {
    /**
     * The "EN" code and "LTR" direction are the same strings ResumeReport uses as its defaults.
     */
    private val englishReportLanguage = ReportLanguage(1, 0, "EN", "English", "LTR", getEnglishLanguage(), 2)
    /**
     * Arabic is written right to left, hence "RTL" where English has "LTR".
     */
    private val arabicReportLanguage = ReportLanguage(2, 0, "AR", "عربي", "RTL", getArabicLanguage(), 2)

    const val RESUME_TYPE_PRIVATE = 0
    const val RESUME_TYPE_PUBLIC = 1

    /**
     * No copy is made, so every caller receives the one shared instance.
     */
    fun getEnglishReportLanguage(): ReportLanguage {
        return englishReportLanguage
    }

    fun getArabicReportLanguage(): ReportLanguage {
        return arabicReportLanguage
    }

    private fun getEnglishLanguage(): ReportField {
        // ReportField takes its 33 captions by position. The first ten are section headings, then
        // personal fields, then qualification, course and job captions, and finally Name and
        // Level. Reordering any of them changes which caption lands in which slot.
        return ReportField(
            "Resume",
            "Contact Information",
            "Personal Information",
            "Social media",
            "Qualifications",
            "Training courses",
            "Experiences",
            "Languages",
            "Personal skills",
            "Interests & Hobbies",
            "Full Name",
            "Phone Number",
            "Email Address",
            "Major name",
            "Gender",
            "Date Of Birth",
            "Marital status",
            "Nationality",
            "Address",
            "Experience Year",
            "About",
            "Name of certificate",
            "Place of study",
            "Graduation date",
            "General Average",
            "Course name",
            "Training place",
            "Job",
            "Place of work",
            "Period",
            "Details",
            "Name",
            "Level"
        )
    }

    private fun getArabicLanguage(): ReportField {
        // This list must keep the same 33 positions as the English one so each slot means the same
        // caption in both languages.
        return ReportField(
            "السيرة الذاتية",
            "معلومات الاتصال",
            "المعلومات الشخصية",
            "التواصل الإجتماعي",
            "المؤهلات العلمية",
            "الدورات التدريبية",
            "الخبرات",
            "اللغات",
            "المهارات الشخصية",
            "الإهتمامات والهوايات",
            "الاسم",
            "رقم الهاتف",
            "البريد الإلكتروني",
            "التخصص",
            "الجنس",
            "تاريخ الميلاد",
            "الحالة الإجتماعية",
            "الجنسية",
            "العنوان",
            "سنوات الخبرة",
            "حول",
            "اسم الشهاده",
            "مكان الدراسة",
            "تاريخ التخرج",
            "التقدير",
            "اسم الدوره التدريبية",
            "مكان انعقاد الدورة",
            "الوظيفة",
            "المكان",
            "الفترة",
            "التفاصيل",
            "الاسم",
            "المستوى"
        )
    }

}
