package androidx.databinding;

/**
 * The app's merged binding mapper, which DataBindingUtil creates (the data binding tool writes
 * this class in an Android build).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.galrifen.digihud.DataBinderMapperImpl());
    }
}
