/*
 * Decodes raw byte arrays into the protocol buffer message types nested in Roomusermsg, one static
 * method per message type. Each method passes the whole array to that type's parseFrom and returns
 * the parsed message, or returns null if parsing throws any Exception. The class has no fields, so
 * its methods share no state, need no call order and never call one another. A caller must already
 * know which message type a payload holds, pick the matching method, and null-check the result
 * before reading it.
 */
package com.tortavo.classroomproto;

import roomusermsg.Roomusermsg.*;

/**
 * All members are static and there are no fields, so nothing is kept between calls, and calls from
 * different threads do not interact through this class.
 */
public class MSGFactory {
    /**
     * An instance holds no state and offers nothing beyond calling the static methods through the
     * class name.
     */
    public MSGFactory() {
    }
    /**
     * The Bytes suffix appears only on the first few decoders; the body follows the same pattern
     * as every other method, and the name does not change how the array is read.
     */
    public static RoomUserRegisterRs getUserRegisterRsBytes(byte[] data) {
        try {
            // parseFrom treats the entire array as one message with no length prefix or header, so
            // any framing or message id around the payload must be stripped before the bytes reach
            // this method.
            return RoomUserRegisterRs.parseFrom(data);
        }catch(Exception e){

        }
        // This line is reached only when parseFrom threw, and the exception is dropped without
        // logging, so a null result does not tell the caller whether the bytes were truncated,
        // malformed or failed for another reason.
        return null;
    }
    /**
     * Protobuf wire data carries no type name, so bytes encoded as a different message can still
     * decode here without an exception, with their field numbers mapped onto this type's fields;
     * the choice of decoder has to come from information outside the bytes.
     */
    public static RoomHeartBeat getRoomHeartBeatBytes(byte[] data) {
        try {
            return RoomHeartBeat.parseFrom(data);
        }catch(Exception e){

        }
        return null;
    }

    /**
     * An empty array is valid wire data for a message with no required fields, so parseFrom
     * returns a message whose fields all hold defaults rather than null; a non-null result alone
     * does not prove the payload carried content.
     */
    public static RoomSlaveCountRs getSlaveCountRsBytes(byte[] data) {
        try {
            return RoomSlaveCountRs.parseFrom(data);
        }catch(Exception e){

        }
        return null;
    }

    /**
     * Fields whose numbers this generated type does not know are kept as unknown fields and
     * otherwise ignored, so a payload from a sender with a newer message definition still parses
     * here instead of returning null.
     */
    public static RoomUserInNotify getUserInNotifyBytes(byte[] data) {
        try {
            return RoomUserInNotify.parseFrom(data);
        }catch(Exception e){

        }
        return null;
    }

    /**
     * The returned message is immutable; code that needs a changed copy goes through toBuilder and
     * build rather than altering this result.
     */
    public static RoomSoureOpRs getSoureOpRsBytes(byte[] data) {
        try {
            return RoomSoureOpRs.parseFrom(data);
        }catch(Exception e){

        }
        return null;
    }


    /**
     * catch (Exception e) also catches unchecked exceptions raised during parsing, but an Error
     * such as OutOfMemoryError is not an Exception and still propagates to the caller.
     */
    public static RoomUserOutNotify getUserOutNotifyBytes(byte[] data) {
        try {
            return RoomUserOutNotify.parseFrom(data);
        }catch(Exception e){

        }
        return null;
    }


    /**
     * This name drops both the Bytes suffix and the Room prefix of the type it returns, so when
     * looking for the decoder of a type, search by return type rather than by method name.
     */
    public static RoomUserAudioVideoNotify getUserAudioVideoNotify(byte[] data) {
        try {
            return RoomUserAudioVideoNotify.parseFrom(data);
        }catch(Exception e){

        }
        return null;
    }
    /**
     * Getters on the returned message do not return null for unset fields: scalars and strings
     * read as their defaults and repeated fields as empty lists, so presence is checked with the
     * generated has methods where the type provides them.
     */
    public static RoomUserListNotify getRoomUserListNotify(byte[] data) {
        try {
            return RoomUserListNotify.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    /**
     * Each method handles its own failure, so a payload that fails here does not stop the caller
     * from decoding the next one.
     */
    public static RoomMediaSubUserNotify getRoomMediaSubUserNotify(byte[] data) {
        try {
            return RoomMediaSubUserNotify.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    /**
     * If the array holds two encoded messages back to back, parseFrom reads them as one and merges
     * them: a singular field set to 1 in the first and 2 in the second comes out as 2, while
     * repeated fields keep the entries of both.
     */
    public static RoomUserLogOut getRoomUserLogOut(byte[] data) {
        try {
            return RoomUserLogOut.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    /**
     * RoomUserMediaMgrBC, RoomUserMediaMgrRq and RoomUserMediaMgrRs are three separate generated
     * types, and each needs its own decoder because parseFrom is a static method of the concrete
     * type and each method's return type is fixed.
     */
    public static RoomUserMediaMgrBC getRoomUserMediaMgrBC(byte[] data) {
        try {
            return RoomUserMediaMgrBC.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    public static RoomUserMediaMgrRq getRoomUserMediaMgrRq(byte[] data) {
        try {
            return RoomUserMediaMgrRq.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }


    /**
     * If the generated type declares required fields and the bytes omit one, parseFrom throws and
     * this method returns null, even when every other field in the payload was readable.
     */
    public static TopPosMediaUserIndex getTopPosMediaUserIndex(byte[] data) {
        try {
            return TopPosMediaUserIndex.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    public static WbPosMediaUserInfoAll getWbPosMediaUserInfoAll(byte[] data) {
        try {
            return WbPosMediaUserInfoAll.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    /**
     * An array that ends partway through a field, for example a length-delimited field that
     * announces 10 bytes when only 4 remain, makes parseFrom throw, and the partly read message is
     * discarded in favour of null.
     */
    public static WbPosMediaUserBC getWbPosMediaUserBC(byte[] data) {
        try {
            return WbPosMediaUserBC.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static WbNotifyUserClickRq getWbNotifyUserClickRq(byte[] data) {
        try {
            return WbNotifyUserClickRq.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static WbNotifyUserInteractiveRq getWbNotifyUserInteractiveRq(byte[] data) {
        try {
            return WbNotifyUserInteractiveRq.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    /**
     * The types come in through the wildcard import of Roomusermsg's nested classes, so a decoder
     * for another message in that class needs no new import; a type of the same name from another
     * package would have to be written with its full name.
     */
    public static UserChatMgr getUserChatMgr(byte[] data) {
        try {
            return UserChatMgr.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static KickoutUserRq getKickoutUserRq(byte[] data) {
        try {
            return KickoutUserRq.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }


    public static RoomUserMediaMgrRs getRoomUserMediaMgrRs(byte[] data) {
        try {
            return RoomUserMediaMgrRs.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static MgrTopPosMediaUserIndexRs getMgrTopPosMediaUserIndexRs(byte[] data) {
        try {
            return MgrTopPosMediaUserIndexRs.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    public static KickoutUserRs getKickoutUserRs(byte[] data) {
        try {
            return KickoutUserRs.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    /**
     * Nothing here encodes; a message object produces its bytes with toByteArray, and passing
     * those bytes to the matching method gives back a message equal to the original.
     */
    public static WbNotifyUserClickRs getWbNotifyUserClickRs(byte[] data) {
        try {
            return WbNotifyUserClickRs.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static WbNotifyUserInteractiveRs getWbNotifyUserInteractiveRs(byte[] data) {
        try {
            return WbNotifyUserInteractiveRs.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    public static RoomTimeOutNotify getRoomTimeOutNotify(byte[] data) {
        try {
            return RoomTimeOutNotify.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    /**
     * Sub-messages nested deeper than the parser's recursion limit make parseFrom throw, so very
     * deeply nested payloads come back as null like any other parse failure.
     */
    public static ChatDisableUserList getChatDisableUserList(byte[] data) {
        try {
            return ChatDisableUserList.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    public static UserStatusNotify getUserStatusNotify(byte[] data) {
        try {
            return UserStatusNotify.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    public static RoomInfoNotify getRoomInfoNotify(byte[] data) {
        try {
            return RoomInfoNotify.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    /**
     * Nothing is cached; decoding the same bytes again parses them again and yields an equal
     * message.
     */
    public static ChatAllMgr getChatAllMgr(byte[] data) {
        try {
            return ChatAllMgr.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static SendLikeToUserBC getSendLikeToUserBC(byte[] data) {
        try {
            return SendLikeToUserBC.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static UserLikeInfoRs getUserLikeInfoRs(byte[] data) {
        try {
            return UserLikeInfoRs.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }


    /**
     * Under the null-on-failure contract, deciding what to do with a bad payload stays with the
     * caller; this class never retries and never substitutes a default message.
     */
    public static UserAuthorizeRs getUserAuthorizeRs(byte[] data) {
        try {
            return UserAuthorizeRs.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static UserStopAuthorize getUserStopAuthorize(byte[] data) {
        try {
            return UserStopAuthorize.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static UserListRs getUserListRs(byte[] data) {
        try {
            return UserListRs.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    /**
     * An enum field holding a number the generated enum does not list does not make parsing fail;
     * depending on the syntax of the definition, the value is kept as unrecognized or moved to the
     * unknown fields.
     */
    public static UserNumberBC getUserNumberBC(byte[] data) {
        try {
            return UserNumberBC.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static TeacherUpMediaBC getTeacherUpMediaBC(byte[] data) {
        try {
            return TeacherUpMediaBC.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static TeacherDownMediaBC getTeacherDownMediaBC(byte[] data) {
        try {
            return TeacherDownMediaBC.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static LiveClassUserOutNotify getLiveClassUserOutNotify(byte[] data) {
        try {
            return LiveClassUserOutNotify.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static LiveClassUserInNotify getLiveClassUserInNotify(byte[] data) {
        try {
            return LiveClassUserInNotify.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }


    /**
     * Fields may appear in the bytes in any order, and a singular field that appears twice in one
     * payload keeps the value that comes last.
     */
    public static MasterTeacherInOut getMasterTeacherInOut(byte[] data) {
        try {
            return MasterTeacherInOut.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    public static ClassTypeAndUpMediaNotify getClassTypeAndUpMediaNotify(byte[] data) {
        try {
            return ClassTypeAndUpMediaNotify.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    public static MasterTokenRs getMasterTokenRs(byte[] data) {
        try {
            return MasterTokenRs.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    /**
     * No streaming variant exists here; the payload must arrive complete as one array before any
     * of it can be decoded.
     */
    public static RoomTransMessageRq getRoomTransMessageRq(byte[] data) {
        try {
            return RoomTransMessageRq.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }


    public static MediaPlayStart getMediaPlayStart(byte[] data) {
        try {
            return MediaPlayStart.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static MediaPlayPause getMediaPlayPause(byte[] data) {
        try {
            return MediaPlayPause.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }
    public static MediaPlayStop getMediaPlayStop(byte[] data) {
        try {
            return MediaPlayStop.parseFrom(data);
        }catch(Exception e){
        }
        return null;
    }

    /**
     * These MasterTeacher Sync decoders handle both Rq and Rs types with the same pattern; the
     * direction a message travels plays no part in decoding.
     */
    public static MasterTeacherEnterSyncRs getMasterTeacherEnterSyncRs(byte[] data) {
        try {
            return MasterTeacherEnterSyncRs.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }

    public static MasterTeacherLeaveSyncRs getMasterTeacherLeaveSyncRs(byte[] data) {
        try {
            return MasterTeacherLeaveSyncRs.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }

    public static MasterTeacherEnterSyncRq getMasterTeacherEnterSyncRq(byte[] data) {
        try {
            return MasterTeacherEnterSyncRq.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }

    public static MasterTeacherLeaveSyncRq getMasterTeacherLeaveSyncRq(byte[] data) {
        try {
            return MasterTeacherLeaveSyncRq.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }

    public static SourceHostUserOutNotify getSourceHostUserOutNotify(byte[] data) {
        try {
            return SourceHostUserOutNotify.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }

    public static TeacherHandUpOp getTeacherHandUpOp(byte[] data) {
        try {
            return TeacherHandUpOp.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * A string field whose bytes are not valid UTF-8 can make parseFrom throw, depending on the
     * syntax of the definition, in which case the whole message is lost and null is returned.
     */
    public static TeacherInviteUserRq getTeacherInviteUserRq(byte[] data) {
        try {
            return TeacherInviteUserRq.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static TeacherInviteUserRs getTeacherInviteUserRs(byte[] data) {
        try {
            return TeacherInviteUserRs.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static NotifyUserOpenMedia getNotifyUserOpenMedia(byte[] data) {
        try {
            return NotifyUserOpenMedia.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static UserHandUpRq getUserHandUpRq(byte[] data) {
        try {
            return UserHandUpRq.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static UserStopMediaBC getUserStopMediaBC(byte[] data) {
        try {
            return UserStopMediaBC.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static UserHandUpBC getUserHandUpBC(byte[] data) {
        try {
            return UserHandUpBC.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static UserInviteLimitNotify getUserInviteLimitNotify(byte[] data) {
        try {
            return UserInviteLimitNotify.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * Only the outer message is decoded; if a type carries a bytes field that holds another
     * encoded message, that field stays raw until the caller passes its contents to the matching
     * method.
     */
    public static RoomAppMsg getRoomAppMsg(byte[] data){
        try {
            return RoomAppMsg.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static CountDown getCountDown(byte[] data){
        try {
            return CountDown.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }

    public static QuestionNotify getQuestionNotify(byte[] data){
        try {
            return QuestionNotify.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static QuestionResult getQuestionResult(byte[] data){
        try {
            return QuestionResult.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * The methods do not depend on one another, so removing or renaming one affects only its own
     * callers.
     */
    public static QuestionResultSync getQuestionResultSync(byte[] data){
        try {
            return QuestionResultSync.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static TeacherQuestionStop getTeacherQuestionStop(byte[] data){
        try {
            return TeacherQuestionStop.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static LotteryMessageNotify getLotteryMessageNotify(byte[] data){
        try {
            return LotteryMessageNotify.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }

    public static LotteryNotifyBC getLotteryNotifyBC(byte[] data){
        try {
            return LotteryNotifyBC.parseFrom(data);
        } catch (Exception e) {
        }

        return null;
    }


    public static LotteryResultRq getLotteryResultRq(byte[] data){
        try {
            return LotteryResultRq.parseFrom(data);
        } catch (Exception e) {
        }

        return null;
    }
    public static LotteryResultRs getLotteryResultRs(byte[] data){
        try {
            return LotteryResultRs.parseFrom(data);
        } catch (Exception e) {
        }

        return null;
    }
    public static LotteryStop getLotteryStop(byte[] data){
        try {
            return LotteryStop.parseFrom(data);
        } catch (Exception e) {
        }

        return null;
    }


    public static GraffitiBC getGraffitiBC(byte[] data){
        try {
            return GraffitiBC.parseFrom(data);
        } catch (Exception e) {
        }

        return null;
    }
    public static GraffitiStop getGraffitiStop(byte[] data){
        try {
            return GraffitiStop.parseFrom(data);
        } catch (Exception e) {
        }

        return null;
    }

    public static TopTipMsgRq getTopTipMsgRq(byte[] data){
        try {
            return TopTipMsgRq.parseFrom(data);
        } catch (Exception e) {
        }

        return null;
    }

    public static TopTipMsgBC getTopTipMsgBC(byte[] data){
        try {
            return TopTipMsgBC.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static TopTipMsgDel getTopTipMsgDel(byte[] data){
        try {
            return TopTipMsgDel.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * The method name says ProductList, while the type it decodes and returns is ProductListRs.
     */
    public static ProductListRs getProductList(byte[] data){
        try {
            return ProductListRs.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static ProductUpBC getProductUpBC(byte[] data){
        try {
            return ProductUpBC.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }

    public static ProductDownBC getProductDownBC(byte[] data){
        try {
            return ProductDownBC.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }

    public static UpProductListBC getUpProductListBC(byte[] data){
        try {
            return UpProductListBC.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A tag whose low three bits give wire type 6 or 7 is invalid and makes parseFrom throw; for
     * example, a first byte of 0x0E means field 1 with wire type 6, so this method returns null.
     */
    public static BigClassHandUpOp getBigClassHandUpOp(byte[] data){
        try {
            return BigClassHandUpOp.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static BigClassMediaInteractRq getBigClassMediaInteractRq(byte[] data){
        try {
            return BigClassMediaInteractRq.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static BigClassNotifyUserOpenMedia getBigClassNotifyUserOpenMedia(byte[] data){
        try {
            return BigClassNotifyUserOpenMedia.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static BigClassDebugDeviceStopMedia getBigClassDebugDeviceStopMedia(byte[] data){
        try {
            return BigClassDebugDeviceStopMedia.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static AdUpBC getAdUpBC(byte[] data){
        try {
            return AdUpBC.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static AdDownBC getAdDownBC(byte[] data){
        try {
            return AdDownBC.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static RoomSystemMsgNotify getRoomSystemMsgNotify(byte[] data){
        try {
            return RoomSystemMsgNotify.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }

    public static TopTipMsgRemove getTopTipMsgRemove(byte[] data){
        try {
            return TopTipMsgRemove.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static LiveEndStatus getLiveEndStatus(byte[] data){
        try {
            return LiveEndStatus.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * An unset sub-message field reads as that type's default instance rather than null, so
     * chained getters on a freshly decoded result do not throw NullPointerException.
     */
    public static RoomInitDataRs getRoomInitDataRs(byte[] data){
        try {
            return RoomInitDataRs.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static WbInitDataRs getWbInitDataRs(byte[] data){
        try {
            return WbInitDataRs.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static WbPageDataRs getWbPageDataRs(byte[] data){
        try {
            return WbPageDataRs.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static MediaUrlRs getMediaUrlRs(byte[] data){
        try {
            return MediaUrlRs.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static TeacherBookInBC getTeacherBookInBC(byte[] data){
        try {
            return TeacherBookInBC.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static StudentBookInRs getStudentBookInRs(byte[] data){
        try {
            return StudentBookInRs.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static MultiQuestionNotify getMultiQuestionNotify(byte[] data){
        try {
            return MultiQuestionNotify.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static MultiQuestionResultSync getMultiQuestionResultSync(byte[] data){
        try {
            return MultiQuestionResultSync.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static TeacherMultiQuestionStop getTeacherMultiQuestionStop(byte[] data){
        try {
            return TeacherMultiQuestionStop.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static TeacherLotteryFudaiBC getTeacherLotteryFudaiBC(byte[] data){
        try {
            return TeacherLotteryFudaiBC.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * Decoders for related types sit next to each other, but nothing connects them, and the order
     * of methods in the class implies no order of calls.
     */
    public static UserLotteryFudaiOpenRs getUserLotteryFudaiOpenRs(byte[] data){
        try {
            return UserLotteryFudaiOpenRs.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static UserLotteryFudaiSelectNotify getUserLotteryFudaiSelectNotify(byte[] data){
        try {
            return UserLotteryFudaiSelectNotify.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static UserLotteryFudaiStatusNotify getUserLotteryFudaiStatusNotify(byte[] data){
        try {
            return UserLotteryFudaiStatusNotify.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static UserLotteryFudaiInfoNotify getUserLotteryFudaiInfoNotify(byte[] data){
        try {
            return UserLotteryFudaiInfoNotify.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static UserLotteryFudaiStopBC getUserLotteryFudaiStopBC(byte[] data){
        try {
            return UserLotteryFudaiStopBC.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * No check is made across messages: decoding a PaperExamStopBc does not need an earlier
     * PaperExamStartBc, and field values are returned without any range checks.
     */
    public static PaperExamStartBc getPaperExamStartBc(byte[] data){
        try {
            return PaperExamStartBc.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static PaperExamStopBc getPaperExamStopBc(byte[] data){
        try {
            return PaperExamStopBc.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    public static PaperAnalysisStartBc getPaperAnalysisStartBc(byte[] data){
        try {
            return PaperAnalysisStartBc.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * A decoder for another Roomusermsg type keeps this shape: the type's static parseFrom inside
     * try, then null after the catch, so its failure handling matches every other method.
     */
    public static PaperAnalysisStopBc getPaperAnalysisStopBc(byte[] data){
        try {
            return PaperAnalysisStopBc.parseFrom(data);
        } catch (Exception e) {
        }
        return null;
    }


}
