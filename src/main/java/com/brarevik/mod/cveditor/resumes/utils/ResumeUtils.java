/*
 * Supplies the fixed heading and field labels for a resume report in English and in Arabic, each
 * wrapped in a ReportField. Both methods pass the same 33 strings in the same positional order, so
 * each label sits in the same constructor slot in both languages. It also defines the two resume
 * visibility codes, 0 for private and 1 for public.
 */
package com.brarevik.mod.cveditor.resumes.utils;

import com.brarevik.mod.cveditor.resumes.models.ReportField;

public class ResumeUtils {
    public static final int
            RESUME_TYPE_PRIVATE=0,
            RESUME_TYPE_PUBLIC=1;

    /**
     * Any change to the ReportField constructor's argument order must be mirrored in both lists.
     */
    public static ReportField getEnglishLanguage(){
        return new ReportField("Resume","Contact Information","Personal Information","Social media",
                "Qualifications","Training courses","Experiences","Languages","Personal skills",
                "Interests & Hobbies","Full Name","Phone Number","Email Address","Major name","Gender",
                "Date Of Birth","Marital status","Nationality","Address","Experience Year","About",
                "Name of certificate","Place of study","Graduation date","General Average","Course name",
                "Training place","Job","Place of work","Period","Details","Name","Level");
    }
    public static ReportField getArabicLanguage(){
        return new ReportField("السيرة الذاتية","معلومات الاتصال","المعلومات الشخصية","التواصل الإجتماعي",
                "المؤهلات العلمية","الدورات التدريبية","الخبرات","اللغات","المهارات الشخصية",
                "الإهتمامات والهوايات","الاسم","رقم الهاتف","البريد الإلكتروني","التخصص","الجنس",
                "تاريخ الميلاد","الحالة الإجتماعية","الجنسية","العنوان","سنوات الخبرة","حول",
                "اسم الشهاده","مكان الدراسة","تاريخ التخرج","التقدير","اسم الدوره التدريبية","مكان انعقاد الدورة",
                "الوظيفة","المكان","الفترة","التفاصيل","الاسم","المستوى");
    }
}
