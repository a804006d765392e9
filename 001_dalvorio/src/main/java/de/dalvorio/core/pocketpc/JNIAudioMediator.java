package de.dalvorio.core.pocketpc;

import de.dalvorio.mQuest.adaptor.CompressedAudioParameters;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.core.me.log4midp.Category;

import java.io.File;

/**
 * Static bridge to the native PocketPC audio library. Each public method calls native code only
 * when getEnvironment() is 1 and otherwise returns -1. Any Throwable from the call, including an
 * Error such as a missing native method, is logged and also gives -1.
 */
public class JNIAudioMediator {

    /**
     * Class for logging purposes.
     */
    static Category cat = Category.getInstance(JNIAudioMediator.class.getName());

    /**
     * Loads the native audio bridge library when running on PocketPC (environment 1).
     */
    static {
        // Catching Throwable keeps a failed loadLibrary, which throws UnsatisfiedLinkError, from
        // failing class initialization. Later native calls then throw, and each wrapper catches
        // that.
        try {
        		// On any other environment the library is never loaded, so the wrappers guard each
        		// native call with the same check.
        		if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1){
					System.loadLibrary("PPCJNIAudioBridge");
        		}
        }
        catch (Throwable t) {
            // After this failure the class stays usable, and every wrapper then reports -1.
            cat.error("initialization of PPCJNIAudioBridge failed", t);
        }
    }

    /**
     * Initializes the native compressed audio recorder.
     * Takes the recordsettings from the given CompressedAudioParameters.
     * @return the native result, -1 if not on PocketPC or if an error occured.
     */
    public static int initializeAudioRecorder(CompressedAudioParameters parameters, String audiochunkpath){
    	
    	if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1){
	        try{
	        	// A null parameters object makes this line throw, which is caught and gives -1.
	        	return jMQInitializeCompressedAudio(parameters.getCodec(), parameters.getQuality(), parameters.getBitrate(), parameters.getSamplerate(), audiochunkpath);
	        // in order to catch ALL errors, not only Exceptions
	        }catch(Throwable t){ 
	            cat.error("startAudioRecorder: ", t);
	        }
    	}
        return -1;
    }
    
    
    /**
     * Calls the native JNI routine for initializing the compressed audio record and playback. 
     * @param compression The name of the compression codec.
     */
    protected native static int jMQInitializeCompressedAudio(String compression, int quality, int bitrate, int samplerate, String audiostreamPath);

    /**
     * Calls the native routine to release the audio recorder.
     * @return the native result, -1 if not on PocketPC or if an error occured.
     */
    public static int closeAudioRecorder(){
    	if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1){
	        try{
	        	return jMQCloseAudioRecorder();
	        // in order to catch ALL errors, not only Exceptions
	        }catch(Throwable t){ 
	            cat.error("closeAudioRecorder: ", t);
	        }
    	}
        return -1;
    }
    
    
    /**
     * Calls the native JNI routine for releasing the audio resources. 
     */
    protected native static int jMQCloseAudioRecorder();

    /**
     * Records compressed audio through the native routine.
     * @param audiochunkpath The path and the filename of the compressed audio file.
     * @param audiostreampath The path of the temporary file.
     * @param maxrecordduration The maximum record duration, must be greater than 0.
     * @return the native result, -1 if not on PocketPC or if an error occured.
     */
    public static int recordCompressedAudio(String audiochunkpath, String audiostreampath, int maxrecordduration){
    	if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1){
    		try{
    			// A duration under 1 is rejected before native code runs. The exception is caught
    			// below, so the caller receives -1, the same value as other failures.
    			if(maxrecordduration < 1){
    				throw new IllegalArgumentException("maxDuration must be greater than 0");
    			}
    			int ret = jMQRecordCompressedAudio(audiochunkpath, audiostreampath, maxrecordduration); 
    			// A native -1 is logged as a temp file move failure and still returned unchanged.
    			if(ret == -1){
    				cat.error("could not move temp file");
    			}
    			return ret;
    		}catch(Throwable t){
    			cat.error("recordAudio: ", t);
    		}
    	}
		return -1;
    }
    
    /**
     * Calls the native JNI routine for recording compressed audio.
     * @param audiochunkpath The path and the filename of the compressed audio file.
     * @param maxrecordduration The maximum record duration.
     */
    protected native static int jMQRecordCompressedAudio(String audiochunkpath, String audiostreampath, int maxrecordduration);

    
    /**
     * Calls the native routine to play compressed audio.
     * @param audiochunkpath The path and the filename of the compressed audio file to be played.
     * @return the native result, -2 if the file could not be found, -1 if not on PocketPC or if an error occured.
     */
    public static int playCompressedAudio(String audiochunkpath){
    	if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1){
    		// check if exists, as this is not checked in native code ==> setting code to fileNotFound
    		if(new File(audiochunkpath).exists()){
	            try{
	            	int ret = jMQPlayCompressedAudio(audiochunkpath);
	            	return ret;
    			}catch(Throwable t){ 
    		// in order to catch ALL errors, not only Exceptions
    				cat.error("playAudio: ", t);
    			}
    		}else{
    			// -2 is only possible on environment 1. Elsewhere the file is not checked and the
    			// result is -1.
    			return -2;
    		}
    	}
        // Reached on other environments and when the native play call throws.
        return -1;
    }
    
    /**
     * Calls the native JNI routine for playing compressed audio.
     * @param fileName The path and the filename of the compressed audio file to be played.
     */
    protected native static int jMQPlayCompressedAudio(String fileName);
    
    /**
     * Calls the native JNI routine for stop recording compressed audio.
     * @return the native result, -1 if not on PocketPC or if an error occured.
     */
    public static int stopRecordCompressedAudio(){
    	if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1){
    		try{

    			// A native failure that throws gives -1 here, the same as running outside
    			// environment 1.
    			int ret = jMQStopRecordCompressedAudio(); 
    			return ret;
    		}catch(Throwable t){
    			cat.error("stopRecordAudio: ", t);
    		}
    	}
		return -1;
    }
    
    /**
     * Calls the native JNI routine for stop recording compressed audio.
     */
    protected native static int jMQStopRecordCompressedAudio();
    
    /**
     * Calls the native JNI routine for stop playing compressed audio.
     * @return the native result, -1 if not on PocketPC or if an error occured.
     */
    public static int stopPlayCompressedAudio(){
    	if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1){
    		try{

    			int ret = jMQStopPlayCompressedAudio();
    			return ret;
    		}catch(Throwable t){
    			cat.error("stopPlayAudio: ", t);
    		}
    	}
		return -1;
    }
    
    /**
     * Calling the JNI Method for stop playing compressed audio.
     */
    protected native static int jMQStopPlayCompressedAudio();

}
