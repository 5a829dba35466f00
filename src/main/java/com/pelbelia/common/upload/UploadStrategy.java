/*
 * Uploads a list of beans and reports once through the callback when the whole list is done.
 */
package com.pelbelia.common.upload;

import java.util.List;

public interface UploadStrategy {

    void upload(List<UploadBean> list, boolean needCompress, UploadCallback callback);
}
