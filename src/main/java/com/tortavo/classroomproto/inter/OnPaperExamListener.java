package com.tortavo.classroomproto.inter;

/**
 * Paper exam started (303), its analysis started (307) and stopped (305, 309). Called on the socket thread.
 */
public interface OnPaperExamListener {
    void onPaperExamStartBC(String paperId, String paperName, String paperPcUrl, String paperH5Url, String paperMTime, String exparam);

    void onPaperAnalysisStartBc(String paperId, String paperName, String paperPcUrl, String paperH5Url, String paperMTime, String exparam);

    void onPaperAnalysisStopBc(String paperId, String paperName, String paperPcUrl, String paperH5Url, String paperMTime, String exparam);
}
