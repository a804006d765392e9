package de.dalvorio.core.audio;

import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.Vector;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

public class Sound {
	
	// keeps track of how many sounds are added
	private static int numberSounds = 0; 	
	
	// allows the sound to be stored as a AudioStream
	private static Vector sounds = new Vector();	
	
	// reads in the file and adds it to sounds
	public static int addSound ( String soundFile) {

		try {
			byte[] buf = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputStream in = new FileInputStream(soundFile);
			int len;
			while ((len = in.read(buf)) != -1) {
				baos.write(buf,0,len);
			}
			in.close();
			byte[] soundByteArray = baos.toByteArray();
			// The whole file is held in memory so that reset() in play can rewind to the start and
			// the same sound can be played again.
			AudioStream soundAudioStream = new AudioStream(new ByteArrayInputStream(soundByteArray));
			sounds.addElement(soundAudioStream);
			numberSounds++;
			return sounds.indexOf(soundAudioStream);
			// invalid sound file
		} catch (Exception e) {
			
			// Any failure gives -1, which play ignores because it is out of range.
			return -1;		
			
			
		}
			
	}
	
	// plays the sound with the given index, if it exists
	public static void play ( int sound ) {
		
		try { 
			// Valid indices are 0 to numberSounds - 1.
			if (sound < 0 || sound > (numberSounds - 1)) {	
				
			
			
				return;
			
			}
			
			AudioStream soundAudioStream = ((AudioStream) sounds.elementAt(sound));
		
			((FilterInputStream) soundAudioStream).reset();
			
			

			AudioPlayer.player.start(soundAudioStream);	
		} catch ( Exception e ) {}
	}

	public static void playStdSound( ) {
		Toolkit.getDefaultToolkit().beep();
	}
}
