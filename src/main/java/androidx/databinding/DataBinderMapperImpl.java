package androidx.databinding;

/**
 * The entry mapper the data-binding processor generates: DataBindingUtil loads it by this name and
 * it hands on to the app's pre-generated mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.lanvitro.babymentalv2.DataBinderMapperImpl());
    }
}
