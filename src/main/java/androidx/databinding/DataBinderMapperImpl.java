package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil instantiates by this exact name. The data-binding
 * compiler writes it into every app; databinding-runtime does not ship it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dravolin.base.DataBinderMapperImpl());
    }
}
