/*
 * Implements the media device interface by handing audio recording and playback, picture and video
 * capture, and viewing calls to static native mediator classes, and returning their int or long
 * results unchanged. Plain audio goes through JNIMediator, compressed audio through
 * JNIAudioMediator, and picture and video capture through JNIWM5Mediator. Viewing pictures and
 * videos goes through JNIMediator.systemExec, and systemTerminateProcess takes a long process id
 * and a title. The only logic of its own is getMediaStorage, which resolves the directory for
 * media files and creates it where needed.
 */
package de.dalvorio.mQuest.me.adaptor;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.CompressedAudioParameters;
import de.dalvorio.core.pocketpc.JNIAudioMediator;
import de.dalvorio.core.pocketpc.JNIMediator;
import de.dalvorio.core.pocketpc.JNIWM5Mediator;
import de.dalvorio.core.pocketpc.Utils;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.core.adaptor.IMediaDeviceSpecificInterface;
import de.dalvorio.mQuest.vectorimage.NoteDialog;

import java.io.File;

import org.me4se.impl.rms.RecordStoreImpl_file;

public class MediaDeviceWMImpl
    implements IMediaDeviceSpecificInterface
{

    @Override
    public void cleanAudioRecorder(){
        JNIMediator.cleanAudioRecorder();
    }

    /**
     * Closes the compressed-audio recorder through JNIAudioMediator, while cleanAudioRecorder
     * above goes through JNIMediator instead.
     */
    public void closeAudioRecorder(){
        JNIAudioMediator.closeAudioRecorder();
    }
    /**
     * Chooses the media directory by the environment code from AbstractQuestioningBaseFactory. For
     * code 1 it tries three sources in order: a configured path, then the card base path, then
     * internal storage, creating missing directories on the way. For codes 2 and 4 it only builds
     * a path and does not create the directory. Any other code returns the empty string.
     */
    public String getMediaStorage(){
        String mediaStorage = "";
        if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1){
            mediaStorage = MQuestConfiguration.mediaStorage;
            // A non-empty configured path takes priority over the card or internal choice. It is
            // returned exactly as configured, after it and any missing parents are created.
            if(!StringUtil.isNullOrEmptyString(mediaStorage)){
                File mediaDir = new File(mediaStorage);
                if(!mediaDir.exists()){
                    mediaDir.mkdirs();
                }

                return mediaStorage;
            }

            if(MQuestConfiguration.mediaStorageCard){
                // With card storage selected but no base path available, the result is null, so
                // callers must handle null for this environment.
                if(AbstractEnvAdaptorFactory.getInstance().getMQuestBaseStoragePath() == null){
                    return null;
                }
                // Paths are joined with backslashes, so a base path of \Card\base gives
                // \Card\base\media. mkdir creates only that last level, so the base path must
                // already exist for the folder to be made. The absolute path is returned either
                // way.
                File mediaDir = new File(AbstractEnvAdaptorFactory.getInstance().getMQuestBaseStoragePath()+"\\media");
                if(!mediaDir.exists()){
                    mediaDir.mkdir();
                }
                mediaStorage = mediaDir.getAbsolutePath();
            }else{  //internal Storage selected
                mediaStorage = Utils.getStoragePath();
                if(mediaStorage == null || (!new File(mediaStorage).exists())){ // no usable internal storage path, fall back to rms home
                    // With rms.home unset this becomes \rms\media, and mkdirs also creates \rms if
                    // it is missing.
                    mediaStorage = System.getProperty("rms.home", "\\rms")+"\\media";
                    File mediaDir = new File(mediaStorage);
                    if(!mediaDir.exists()){
                        mediaDir.mkdirs();
                    }
                }else{
                    // Here the internal storage path is known to exist, so creating the single
                    // media level is enough.
                    File mediaDir = new File(mediaStorage+"\\media");
                    if(!mediaDir.exists()){
                        mediaDir.mkdir();
                    }
                    mediaStorage = mediaDir.getAbsolutePath();
                }
            }
        }
        else if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 2){
            // Uses the directory of the file-based record store and adds \media without creating
            // it.
            mediaStorage = RecordStoreImpl_file.rmsDir.getAbsolutePath() +"\\media";
        }
        else if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 4){
            // Reads rms.home with no default, adds \media and does not create the directory.
            mediaStorage = System.getProperty("rms.home") +"\\media";
        }
        return mediaStorage;
    }

    @Override
    public void initAudioRecorder(){
        JNIMediator.initAudioRecorder();
    }

    @Override
    public void initNotePad(String mediaFile){
        // Builds a note dialog for the given media file and blocks while it is shown modally.
        NoteDialog panel = new NoteDialog(mediaFile, true);
        panel.showModalNoteDialog();
    }

    public void initializeAudioRecorder(CompressedAudioParameters params, String tempFileName){
        JNIAudioMediator.initializeAudioRecorder(params, tempFileName);
    }

    @Override
    public int playAudio(String absolutePath){
        return JNIMediator.playAudio(absolutePath);
    }

    public int playCompressedAudio(String absolutePath){
        return JNIAudioMediator.playCompressedAudio(absolutePath);
    }

    @Override
    public int recordAudio(String mediaFile, int duration){
        return JNIMediator.recordAudio(mediaFile, duration);
    }

    /**
     * Takes two files: a target for the compressed result and a temporary uncompressed file. Both
     * are passed with the duration to the native mediator.
     */
    public int recordCompressedAudio(String compressedmediaFile, String uncompressedTempmediaFile, int duration){
        return JNIAudioMediator.recordCompressedAudio(compressedmediaFile, uncompressedTempmediaFile, duration);
    }

    @Override
    public int recordPicture(String mediaStorage,String mediaFile){
        return JNIWM5Mediator.recordPicture(mediaStorage, mediaFile);
    }

    @Override
    public int recordVideo(String mediaStorage,String mediaFile, int duration){
        return JNIWM5Mediator.recordVideo(mediaStorage, mediaFile,duration);
    }

    @Override
    public int stopPlayAudio(){
        return JNIMediator.stopPlayAudio();
    }
    public int stopPlayCompressedAudio(){
        return JNIAudioMediator.stopPlayCompressedAudio();
    }

    @Override
    public int stopRecordAudio(){
        return JNIMediator.stopRecordAudio();
    }

    public int stopRecordCompressedAudio(){
        return JNIAudioMediator.stopRecordCompressedAudio();
    }

    @Override
    public long playPicture(String path)
    {
        // Starts the image viewer on the path and returns the long from systemExec unchanged.
        // playVideo does the same with the media player constant.
        return JNIMediator.systemExec(JNIMediator.SYSTEM_EXEC_WM_IMAGE_VIEWER, path);
    }


    @Override
    public long playVideo(String path)
    {
        return JNIMediator.systemExec(JNIMediator.SYSTEM_EXEC_WM_WIN_MEDIA_PLAYER, path);
    }

    public void systemTerminateProcess(long pID, String title){
        JNIMediator.systemTerminateProcess(pID, title);
    }

    /**
     * Always false on this platform.
     */
    public boolean isRecording()
    {
        return false;
    }
}
