/*
 * Feeds a sine curve into a CXTimeCoordSystem from a background thread. Each step adds 50·sin(t),
 * truncated to int, and advances t by 0.1, then the thread sleeps 30 ms. The loop runs while the
 * volatile thread field still points at the running thread, so stop ends it by clearing that
 * field. Every 1000 steps it prints the mean time per step.
 */
package de.dalvorio.samples.graphics;

import java.util.Random;

public class DemoThread implements Runnable  {

	private volatile Thread thread;
	long  sumtime=0,calls=1000,begin=0,counter=0;
	int interval_bez =2;
	double interval_sin = 0.1;
	 Random r = new Random();
	 int sleepTime = 30;
	CXTimeCoordSystem myCS;
	
	
public DemoThread(CXTimeCoordSystem cs){
    myCS=cs;
}


  public void step()  {
	  //select some porposes to make something draw
	  double d = Math.sin(interval_sin);
	  // For example, t = 0.1 gives sin ≈ 0.0998 and d ≈ 4.99, which the cast turns into 4.
	  d= d *50;
	  
	  interval_sin += 0.1;
	  myCS.addNewValue((int)d);
  }

  public void start() {
    thread = new Thread(this);
    thread.setPriority(Thread.NORM_PRIORITY);
    thread.start();
  }


  public synchronized void stop() {
    thread = null;
  }

  public void run() {
    Thread me = Thread.currentThread();
    
    while (thread == me) {
    	if (counter == 0 ) startTimeCounter();
      step();
      try {
        Thread.sleep(sleepTime);
        }
      catch (InterruptedException e) { };
      counter ++;
    
    
    if (counter == calls) endTimeCounter();
    }
    thread = null;
  }

  public void startTimeCounter(){
	  begin = System.currentTimeMillis();
  }
  
  public void endTimeCounter(){
	  long end = System.currentTimeMillis();
	  
	  long diff = end - begin;
	  float ddiff = diff;

	  float mean = ddiff /(float) calls;
	  System.out.println("Meantime = "+mean+ " which is" + " "  + calls  +  " calls" + " in " + diff + " ms");
	  counter =0;
  }
  
  
  
  
}
