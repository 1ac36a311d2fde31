/*
 * Stand-in native library so that System.loadLibrary("NativeImageProcessor") finds something to
 * load. The photo filters library is not served here; the filter work is done in Java.
 */
int native_image_processor_stub(void) {
    return 0;
}
