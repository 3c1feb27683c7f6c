/*
 * Maps a list of SourceBeans onto the replay controller's line list and uses each source's index
 * as the line key. Choosing a line parses that key back into an index and passes the source to the
 * host listener. A play error moves forward one source and stops after the last one. setSources
 * must run first, since both paths index into sources.
 */
package com.tortavo.xyandroidplayskd.controller;

import android.content.Context;

import com.tortavo.xyandroidplayskd.bean.PlayBackLineBean;
import com.tortavo.xyandroidplayskd.bean.SourceBean;
import com.tortavo.xyandroidplayskd.controller.listener.OnSwitchLineListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller of the list player: the replay controller, its lines being the player's
 * sources. Choosing one hands it to setScouce; a play error moves to the next source.
 */
public class VideoPlayerController extends PlayBackController {
    /**
     * Starts empty; setSources replaces it with the caller's list by reference.
     */
    private List<SourceBean> sources = new ArrayList<>();
    private int sourceIndex;

    public VideoPlayerController(Context context) {
        super(context);
        setOnSwitchLineListener(new OnSwitchLineListener() {
            @Override
            public void lineSelectedClick(PlayBackLineBean lineBean) {
                // Keys are the decimal indices written by setSources, such as "2" for the third
                // source, so parsing one gives back its list position.
                choose(Integer.parseInt(lineBean.getKey()));
            }

            @Override
            public void onPlayErrorToSwitch() {
                // With three sources and index 2 nothing happens, because there is no wrap back to
                // the first source.
                if (sourceIndex + 1 < sources.size()) choose(sourceIndex + 1);
            }
        });
    }

    public void setSources(List<SourceBean> sources, int index) {
        this.sources = sources;
        this.sourceIndex = index;
        List<PlayBackLineBean> lines = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            // Only the source at index starts selected.
            lines.add(new PlayBackLineBean(String.valueOf(i), sources.get(i).getTitle(), sources.get(i).getLine(), i == index));
        }
        initPlayLintListView(lines);
    }

    private void choose(int index) {
        sourceIndex = index;
        // The index is stored even when no host listener is set.
        if (onVideoPlayerControllerListener != null) onVideoPlayerControllerListener.setScouce(sources.get(index), index);
    }
}
