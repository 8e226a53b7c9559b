/*
 * Holds file name constants under the nested class filet, grouped only by nesting.
 */
package com.obrovio.housekeeping.util;

public final class C {

    /**
     * file名字
     */
    public static final class filet {
        /**
         * These names are public static but not final, so an assignment anywhere changes them for
         * every reader.
         */
        public static String file_service_product = "file_service_product.text";
        public static String file_service_content = "file_service_content.text";
        public static String file_app_config = "file_app_config.text";
        public static String file_wash_goods = "file_wash_goods.text";
        public static String file_app_login = "file_app_login.text";
    }

}
