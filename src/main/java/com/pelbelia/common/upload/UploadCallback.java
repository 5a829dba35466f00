/*
 * Receives the uploaded list, each bean now carrying its server name and URL, plus whether all
 * files succeeded.
 */
package com.pelbelia.common.upload;

import java.util.List;

public interface UploadCallback {

    void onFinish(List<UploadBean> list, boolean success);
}
