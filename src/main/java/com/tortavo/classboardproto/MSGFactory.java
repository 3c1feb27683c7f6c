/*
 * Turns raw byte payloads into protobuf messages, with one static method per message type from the
 * Usermsg and Room schemas. Every method calls that type's parseFrom and catches any exception, so
 * a caller gets either a parsed message or null and never a thrown error. No method keeps state,
 * so they can be called in any order. The message names line up with the callbacks declared in
 * OnBoardProtoMsgListener, for example PageShapesRs and onPageShapesRs.
 */
package com.tortavo.classboardproto;

import roommsg.Room;

import usermsg1.Usermsg;

/**
 * Holds only static methods, so it is used without creating an instance.
 */
public class MSGFactory {

    public static Usermsg.UserRegisterRs getUserRegisterRsBytes(byte[] bytes) {
        try {
            // Protobuf parses an empty array as a message with every field at its default, so zero
            // bytes yield a non-null, empty message rather than null.
            return Usermsg.UserRegisterRs.parseFrom(bytes);
        } catch (Exception e) {
            // Truncated or malformed bytes raise a parse exception that lands here. The cause is
            // dropped, so callers cannot tell bad input from other failures and must check for
            // null before reading fields.
            return null;
        }
    }

    /**
     * As in the other methods, the return type is the message itself; the Bytes suffix in the name
     * only describes the argument.
     */
    public static Usermsg.SlaveCountRs getSlaveCountRsBytes(byte[] bytes) {
        try {
            return Usermsg.SlaveCountRs.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Usermsg.UserInNotify getUserInNotifyBytes(byte[] bytes) {
        try {
            return Usermsg.UserInNotify.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A heartbeat is parsed the same way as every other message, with no special handling for an
     * empty payload.
     */
    public static Usermsg.HeartBeat getHeartBeatBytes(byte[] bytes) {
        try {
            return Usermsg.HeartBeat.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Usermsg.SoureOpRs getSoureOpRsBytes(byte[] bytes) {
        try {
            return Usermsg.SoureOpRs.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Usermsg.UserOutNotify getUserOutNotifyBytes(byte[] bytes) {
        try {
            return Usermsg.UserOutNotify.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The Room messages below follow the same pattern as the Usermsg ones above: one parseFrom
     * call, and null on failure.
     */
    public static Room.DrawBoardShape getDrawBoardShap(byte[] bytes) {
        try {
            return Room.DrawBoardShape.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.AddBoard getAddBoard(byte[] bytes) {
        try {
            return Room.AddBoard.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.ShowBoardPage getShowPage(byte[] bytes) {
        try {
            return Room.ShowBoardPage.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The page's shapes come back as one parsed message; this class does no conversion into the
     * strings the listener callbacks take.
     */
    public static Room.PageShapesRs getPageShapesRs(byte[] bytes) {
        try {
            return Room.PageShapesRs.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.AddWBPageBC getAddWBPageBC(byte[] bytes) {
        try {
            return Room.AddWBPageBC.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.PageClearRs getPageClearRs(byte[] bytes) {
        try {
            return Room.PageClearRs.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.PageClearBC getPageClearBC(byte[] bytes) {
        try {
            return Room.PageClearBC.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.PageToXRs getPageToXRs(byte[] bytes) {
        try {
            return Room.PageToXRs.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.PageToXBC getPageToXBC(byte[] bytes) {
        try {
            return Room.PageToXBC.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A parsed AddDoc carries the document fields as one object; this method only decodes and does
     * not check that any field is filled.
     */
    public static Room.AddDoc getAddDoc(byte[] bytes) {
        try {
            return Room.AddDoc.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }


    public static Room.DelDoc getDelDoc(byte[] bytes) {
        try {
            return Room.DelDoc.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.DocShowBC getDocShowBC(byte[] bytes) {
        try {
            return Room.DocShowBC.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.DocMove getDocMove(byte[] bytes) {
        try {
            return Room.DocMove.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The repeated entries in DocsShowList are decoded together, so a single corrupt entry makes
     * the whole call return null rather than a partial list.
     */
    public static Room.DocsShowList getDocsShowList(byte[] bytes) {
        try {
            return Room.DocsShowList.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.DocFullScreenBC getDocFullScreenBC(byte[] bytes) {
        try {
            return Room.DocFullScreenBC.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.StaticDocScrollPage getStaticDocScrollPage(byte[] bytes) {
        try {
            return Room.StaticDocScrollPage.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.MiniWindowShowTop getMiniWindowShowTop(byte[] bytes) {
        try {
            return Room.MiniWindowShowTop.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.PPTClickNotify getPPTClickNotify(byte[] bytes) {
        try {
            return Room.PPTClickNotify.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.CurTabWindowDoc getCurTabWindowDoc(byte[] bytes) {
        try {
            return Room.CurTabWindowDoc.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.WbBackgroundSet getWbBackgroundSet(byte[] bytes) {
        try {
            return Room.WbBackgroundSet.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Play steps are decoded as they are; no ordering or range check is made on them here.
     */
    public static Room.PPTPlayStep getPPTPlayStep(byte[] bytes) {
        try {
            return Room.PPTPlayStep.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }



    /*********************Response****************************/

    public static Room.DocFullScreenRs getDocFullScreenRs(byte[] bytes) {
        // Response messages use the same parse-or-null rule as the notifications above.
        try {
            return Room.DocFullScreenRs.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.DocShowRs getDocShowRs(byte[] bytes) {
        try {
            return Room.DocShowRs.parseFrom(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Room.AddWBPageRs getAddWBPageRs(byte[] bytes) {
        try {
            return Room.AddWBPageRs.parseFrom(bytes);
        }catch (Exception e) {
            return null;
        }
    }

    /**
     * Any exception type is caught, not only the protobuf parse exception, so even a runtime error
     * inside parseFrom returns null.
     */
    public static Room.PPTSwitchModeRs getPPTSwitchModeRs(byte[] bytes) {
        try {
            return Room.PPTSwitchModeRs.parseFrom(bytes);
        }catch (Exception e) {
            return null;
        }
    }

    /**************Graffiti*****************************/

    public static Room.GraffitiUserRq getGraffitiUserRq(byte[] data){
        // The graffiti methods take the same byte payload under the name data and behave the same
        // way.
        try {
            return Room.GraffitiUserRq.parseFrom(data);
        }catch (Exception e){
            return null;
        }
    }

    public static Room.GraffitiUserShapeRq getGraffitiUserShapeRq(byte[] data) {
        try {
            return Room.GraffitiUserShapeRq.parseFrom(data);
        }catch (Exception e) {
            return null;
        }
    }

    public static Room.GraffitiUserShapeSyncAllBC getGraffitiUserShapeSyncAllBC(byte[] data){
        try {
            return Room.GraffitiUserShapeSyncAllBC.parseFrom(data);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Last of the decoders; a new message type is added by copying this method with the new type's
     * parseFrom.
     */
    public static Room.GraffitiClearUserShape getGraffitiClearUserShape(byte[] data) {
        try {
            return Room.GraffitiClearUserShape.parseFrom(data);
        }catch (Exception e){
            return null;
        }
    }
}
