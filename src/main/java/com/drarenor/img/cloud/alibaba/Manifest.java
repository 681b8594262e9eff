/*
 * Holds the custom permission names of this package as string constants; each one is the package
 * name followed by ".permission." and the constant's own name.
 */
package com.drarenor.img.cloud.alibaba;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.drarenor.img.cloud.alibaba.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.drarenor.img.cloud.alibaba.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.drarenor.img.cloud.alibaba.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.drarenor.img.cloud.alibaba.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.drarenor.img.cloud.alibaba.permission.PUSH_WRITE_PROVIDER";
    }
}
