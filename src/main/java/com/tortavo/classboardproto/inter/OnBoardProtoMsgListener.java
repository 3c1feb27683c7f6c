package com.tortavo.classboardproto.inter;

import com.tortavo.classnetlib.proto.IPPort;

import java.util.List;

import roommsg.Room;

/**
 * 上课回调接口封装
 */

public interface OnBoardProtoMsgListener {
    /**
     * ConnectResult
     * @param userId
     * @param roomId
     * @param token
     */
    void connectResult(long userId, long roomId, String token);

    /**
     * 异常处理
     * @param t
     */
    void onError(Exception t);

    /**
     * 心跳包
     * @param userId
     */
    void heartBeat(long userId);

    /**
     * 获取新的配置链接
     * @return
     */
    IPPort onGetNewAddress();

    /**
     * 用户退出通知
     * @param userId
     */
    void userOutNotify(long userId);

    /**
     * UserInNotify
     * @param userId
     * @param userType
     * @param userName
     */
    void userInNotify(long userId, int userType,String userName);

    /**
     * SoureOpRs： 用户 发起文档操作的反馈
     * @param result
     */
    void soureOpRs(long result);

    /**
     * SlaveCountRs 请求向下同步数量的反馈
     * @param count
     */
    void slaveCountRs(long count);

    /**
     * PageShapesRs 请求页的所有标记
     * @param shapes
     */
    void onPageShapesRs(String docId, String pageId ,String shapes);

    /**
     * PageClearRs 清除页面成功反馈
     * @param pageId
     */
    void onPageClearRs(String docId,String pageId, int type);

    /**
     * PageToXRs 切换显示文档的响应
     * @param type
     */
    void onPageToXRs(String docId, String pageId,int type);

    /**
     * 开始文档展示， 可播放的文档，如ppt，arr等资源
     */
    void webPlayStep(String docId,String pageId, String steps, boolean isShow);

    /**
     * 演示者静态或图片或视频 文档的滚动
     */
    void staticDocScrollPage(String docId, double scrollY);

    /**
     * 取消置顶小窗模式
     * @param docId
     */
    void miniWindowShowTop(String docId);

    /**
     *
     * PPT点击通知
     * @param docId
     * @param pageId
     * @param x
     * @param y
     */
    void pptClickNotify(String docId,String pageId, double x ,double y);

    /**
     * 老师或助教拉取展示文档
     * @param docId
     */
    void curTabWindowDoc(String docId);

    /**
     * 画板背景绘制通知
     */
    void wbBackgroudSet(String pageId, String wbImage);

    /**********************************Response*************************/

    /**
     * 文档全屏 回应
     * @param docId
     */
    void docFullScreenRs(String docId, long userId);

    /**
     * 文档展示回应
     * @param docId
     */
    void docShowRs(String docId, long userId);

    /**
     * 画板 --》 新加页面  反馈
     * @param pageId
     */
    void wbPageAddRs(String pageId, long userId);


    /*****************************Drawer********************************/

    /**
     * 白板画线
     */
    void onDrawShape(String pageId,String shapeId, int shapeType, String str);

    /**
     * 画板添加成功 通知
     * @param pageId
     * @param shapeTye
     */
    void onAddBoard(String pageId, int shapeTye);

    /**
     * ShowBoardPage：通知显示的页面
     * @param pageId
     */
    void onShowBoardPage(String docId,String pageId);

    /**
     * 通知其他大端或设备白板添加页面
     * @param pageId
     */
    void onAddWBPageBC(String pageId);

    /**
     * PageClearBC  通知端收到清除页面
     */
    void onPageClearBC(String docId, String pageId);

    /**
     * PageToXBC 同步给从端切换当前的文档
     */
    void onPageToXBC(String clsDocID, String docType, String docName);

    /**
     * AddDoc 稿件区列表添加资源
     */
    void addDoc(String clsDocID, String docType, String docName,
                String docUrl, String docImg, String docTag, String docWidth, String docHeight);

    /**
     * 删除稿件通知
     * @param clsDocID
     */
    void delDoc(String clsDocID);

    /**
     * 文档展示通知
     */
    void docShowBC(String docId, String pageId, double whiteboardWidth, double whiteboardHeight,
                   double docWidth, double docHeight, double scrollY, int move);

    /**
     * 文档全屏
     */
    void docFullScreenBC(String docId,String pageId, double whiteboardWidth, double whiteboardHeight,
                         double docWidth, double docHeight, double scrollY, int move);

    /**
     * 文档移动
     */
    void docMove(String docId, double offsetX, double offsetY, double changeW, double changeH);

    /**
     * 展示文档列表
     * @param docShowList
     */
    void docsShowList(List<Room.DocsShowList.DocShowItem> docShowList);

}
