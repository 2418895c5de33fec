package com.calnera.apps.app.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图像类。
 */
public class Image {

    /**
     * Every operation delegates to this domain image. Both constructors set it.
     */
    private com.calnera.apps.domain.Image iImage = null;

    /**
     * 默认构造函数。
     */
    public Image() {
        try {
            iImage = new com.calnera.apps.domain.Image();
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * 通过一个图像标志id，初始化一个图像。
     * <p>
     * @param id
     *          ，系统内部赋予的图像标志号。
     * @throws FrameworkException
     *           ，当查找不到id相对应的图像时。
     */
    public Image(String id) {
        try {
            // Any failure of the domain constructor, checked or not, is rethrown as the unchecked
            // FrameworkException.
            iImage = new com.calnera.apps.domain.Image(id);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * 通过图像 id删除一幅或多幅图像。
     * <p>
     * @param ids
     *          ，多个图像 id，其长度应大于等于0。
     * @throws FrameworkException
     *           ，当无法找到待删除的图像时。
     */
    public void deleteImages(String[] ids) {
        try {
            // The context comes from RunningState, so this has to run inside an active running
            // state, for example during handleRequest.
            matrix.db.Context context = RunningState.getContext();
            iImage.deleteImages(context, ids);
        } catch (com.calnera.apps.domain.util.FrameworkException ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * 设置当前图像为主要图像。
     * <p>
     * @param id
     *          ，图像的id。
     * @throws FrameworkException
     *           ，当图像无法找到时。
     */
    public void setPrimaryImage(String id) {
        try {
            matrix.db.Context context = RunningState.getContext();
            iImage.setPrimaryImage(context, id);
        } catch (com.calnera.apps.domain.util.FrameworkException ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * 获取图像的显示数据，这些数据将用于浏览器的显示。
     * <p>
     * @param ids
     *          ，多个图像id。
     * @param params
     *          ，请求参数。
     * @return 图像的显示数据。
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Map getImageViewerData(List<String> ids, Map<String, String> params) {
        try {
            matrix.db.Context context = RunningState.getContext();
            // The ids are copied into a StringList in list order because the domain API takes that
            // type.
            matrix.util.StringList objectIds = new matrix.util.StringList();
            for(String id : ids) {
                objectIds.add(id);
            }
            // params is copied into a new raw HashMap because the domain API expects a Map of
            // Object to Object. Passing a null params throws before the call.
            return iImage.getImageViewerData(context, objectIds, new HashMap<Object, Object>(params));
        } catch (com.calnera.apps.domain.util.FrameworkException ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * 获取图像的URL。
     * <p>
     * @param id
     *          ，图像的id。
     * @param format
     *          ，图像的格式。
     * @param params
     *          ，请求参数。
     * @return 图像URL。
     */
    @SuppressWarnings("unchecked")
    public String getImageURL(String id, String format, Map<String, String> params) {
        try {
            matrix.db.Context context = RunningState.getContext();
            return iImage.getImageURL(context, id, format, new HashMap<Object, Object>(params));
        } catch (com.calnera.apps.domain.util.FrameworkException ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * 获取图像的URL。
     * <p>
     * @param format
     *          ，图像的格式。
     * @param params
     *          ，请求参数。
     * @return 图像URL。
     */
    @SuppressWarnings("unchecked")
    public String getPrimaryImageURL(String format, Map<String, String> params) {
        try {
            matrix.db.Context context = RunningState.getContext();
            return iImage.getPrimaryImageURL(context, format, new HashMap<Object, Object>(params));
        } catch (com.calnera.apps.domain.util.FrameworkException ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * 获取图像的内部编号。
     * <p>
     * @return 图像id。
     */
    public String getImageId() {
        try {
            // Only MatrixException is wrapped here. Any runtime exception passes through
            // unchanged.
            return iImage.getInfo(RunningState.getContext(), "id");
        } catch (matrix.util.MatrixException ex) {
            throw new FrameworkException(ex);
        }
    }
}
