// Stand-in for the unserved androidx.databinding runtime, written from its callers.
package androidx.databinding;

/**
 * The application's mapper: the app module's mapper, which lists the library modules' mappers as
 * its dependencies. Named by package so that it is found when that class is in the build.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.gartanix.mtalk");
    }
}
