/*
 * Replays recorded classroom data from files in one directory and hands it to an
 * OnDataPlayListener. roomInitDataRq and roomInitDataRqForOnlyQuestion each read one file on a new
 * thread and pass the whole array to roomInitDataRs. wbInitDataRq reads wb.qxc on a new thread,
 * sends every message that is not a shape type to wbInitDataRs, and files the shape messages in
 * shapeMap by document and page. wbPageDataRq then releases one page's shapes on the caller's
 * thread, so it returns data for a page only after wbInitDataRq has filed them. Failures are
 * reported as onError with code -1.
 */
package com.tortavo.xyandroidplayskd.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.utils.file.FileUtil;
import com.tortavo.classroomproto.inter.OnDataPlayListener;

import java.util.HashMap;
import java.util.Map;

public class LocalData {

    private OnDataPlayListener onDataPlayListener;

    private String path ;

    /**
     * Used as a set: only the keys are read, and a wb.qxc message whose msgtype, turned into text,
     * is one of these keys is held back as shape data instead of being delivered with the board
     * data.
     */
    private Map<String ,String> shapeType = new HashMap<>();

    /**
     * Shape messages grouped per page under docId followed by pageId; written on the worker thread
     * of wbInitDataRq and read by wbPageDataRq, so each access locks the map itself.
     */
    private Map<String ,JSONArray> shapeMap = new HashMap<>();

    public LocalData( String dir) {
        this.path = dir ;
        this.path = FileUtil.addLastSeparator ( this.path ) ;

        shapeType.put ( "1003" , "1003" ) ;
        shapeType.put ( "1011" , "1011" ) ;
    }

    public void setOnDataPlayListener(OnDataPlayListener onDataPlayListener) {
        this.onDataPlayListener = onDataPlayListener;
    }

    /**
     * 房间初始化数据
     */
    public void roomInitDataRq () {
        // The file is read on a new thread per call, so roomInitDataRs or onError arrive on that
        // thread and not on the caller's; any exception, including a missing or unreadable file,
        // becomes onError(-1, message).
        new Thread ( new Runnable () {
            @Override
            public void run() {
                try {
                    KLog.d ("playdata_local_test roomInitDataRq1" ) ;
                    String fileName = path + "room.qxc" ;
                    JSONArray array = FileUtil.readPlayDataFileForJsonArray ( fileName ) ;
                    KLog.d ("playdata_local_test roomInitDataRq2" ) ;
                    if ( onDataPlayListener != null) {
                        onDataPlayListener.roomInitDataRs ( array ) ;
                    }
                } catch (final Exception e) {
                    if ( onDataPlayListener != null) {
                        onDataPlayListener.onError(-1 , e.getMessage () ) ;
                    }
                }
            }
        } ) . start () ;
    }


    /**
     * Same flow as roomInitDataRq but reads question.qxc; the result still comes through
     * roomInitDataRs, so the listener cannot tell which file was read.
     */
    public void roomInitDataRqForOnlyQuestion () {
        new Thread ( new Runnable() {
            @Override
            public void run() {
                try {
                    String fileName = path + "question.qxc" ;
                    JSONArray array = FileUtil.readPlayDataFileForJsonArray ( fileName ) ;
                    if ( onDataPlayListener != null) {
                        onDataPlayListener.roomInitDataRs ( array ) ;
                    }
                } catch (Exception e) {
                    if ( onDataPlayListener != null) {
                        onDataPlayListener.onError(-1 , e.getMessage () ) ;
                    }
                }
            }
        }) . start () ;
    }


    /**
     * 白板初始化
     */
    public void wbInitDataRq() {
        new Thread ( new Runnable () {
            @Override
            public void run() {
                try {
                    KLog.d ("playdata_local_test wbInitDataRq1" ) ;
                    String fileName = path + "wb.qxc" ;
                    JSONArray array = FileUtil.readPlayDataFileForJsonArray ( fileName ) ;
                    KLog.d ("playdata_local_test wbInitDataRq2" ) ;
                    // Runs on this worker thread too, so wbInitDataRs and the filling of shapeMap
                    // happen here; an exception thrown while splitting, such as a null msgtype
                    // value or a shape without data, still reaches onError, even after
                    // wbInitDataRs was already called.
                    handlerWbData ( array ) ;
                } catch (final Exception e) {
                    if ( onDataPlayListener != null) {
                        onDataPlayListener.onError(-1 , e.getMessage () ) ;
                    }
                }
            }
        } ) . start () ;
    }

    /**
     * 处理白板数据
     */
    private void handlerWbData  (JSONArray array) {
        KLog.d ("playdata_local_test handlerWbData1" ) ;
        JSONArray wbBaseData = new JSONArray () ;
        JSONArray wbShapeData = new JSONArray() ;
        for ( int i = 0 ; i < array.size(); i++) {
            JSONObject obj = array.getJSONObject(i);
            if ( obj . containsKey("msgtype" ) ) {
                int msgType = obj . getInteger ( "msgtype" ) ;
                // msgtype 1011 gives key "1011" and goes to wbShapeData; 1002, or a message
                // without msgtype, stays in the board data, and both lists keep file order.
                if ( shapeType . containsKey ( msgType + "" ) ) {
                    wbShapeData.add ( obj ) ;
                } else {
                    wbBaseData.add ( obj ) ;
                }
            } else {
                wbBaseData.add ( obj ) ;
            }
        }

        if ( onDataPlayListener != null ) {
            onDataPlayListener . wbInitDataRs ( wbBaseData ) ;
        }

        KLog.d ("playdata_local_test handlerWbData2" ) ;

        // Shapes are grouped only after the board data has gone out, so a page request made before
        // this loop finishes finds nothing for that page.
        handlerShapeData ( wbShapeData ) ;
    }

    /**
     * 处理画图数据
     */
    private void handlerShapeData  (JSONArray array) {
        KLog.d ("playdata_local_test handlerShapeData1" ) ;
        for ( int i = 0 ; i < array.size() ; i++) {
            JSONObject obj = array.getJSONObject ( i ) ;
            JSONObject data = obj . getJSONObject ( "data" ) ;
            String docId = data.getString("docId");
            String pageId = data.getString("pageId");
            if ( (docId == null) || (pageId == null) ) {
                continue ;
            }

            // docId "d1" with pageId "p3" gives key "d1p3"; messages lacking either id were
            // dropped just above.
            String key = docId + pageId ;
            synchronized ( shapeMap ) {
                if ( shapeMap . containsKey( key ) ){
                    shapeMap . get ( key ) .add (obj) ;
                } else {
                    JSONArray pageArray =  new JSONArray () ;
                    pageArray . add ( obj ) ;
                    shapeMap . put ( key  , pageArray) ;
                }
            }
        }

        KLog.d ("playdata_local_test handlerShapeData2" ) ;
    }

    /**
     * 翻页
     */
    public void wbPageDataRq ( String docId , String pageId ) {
        KLog.d ("playdata_local_test wbPageDataRq1" ) ;
        String key = docId + pageId ;
        // Delivery happens inside the lock and the entry is removed afterwards, so each page's
        // shapes are handed out once; a second request for the same page, or one for a page
        // without shapes, calls nothing.
        synchronized ( shapeMap ) {
            if ( shapeMap.containsKey ( key ) ) {
                JSONArray array = shapeMap . get ( key ) ;
                if ( onDataPlayListener != null ) {
                    onDataPlayListener . wbPageDataRs ( array ) ;
                }
                shapeMap . remove( key ) ;
            }
        }
        KLog.d ("playdata_local_test wbPageDataRq2" ) ;

    }


}
