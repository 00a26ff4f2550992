// Stand-in for the support library's annotation of that name: a bare annotation.
package android.support.annotation;

public @interface NonNull {
}
