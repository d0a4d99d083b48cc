/*
 * Self-rescheduling poll loop on the activity's noordersoneHandler. Each run either calls
 * loadgetnoordersone or, if too little time has passed since startCurrentTimeMillis, waits another
 * timeInt seconds.
 */
package com.fenratix.delivery.activity;

class NoOrderPollRunnable
  implements Runnable
{
  final HomePageActivity activity;
  private boolean stop = false;

  NoOrderPollRunnable(HomePageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    // Poll again only once the interval (less ten seconds) has passed since start
    if (System.currentTimeMillis() - this.activity.startCurrentTimeMillis > 1000 * this.activity.timeInt - 10000)
    {
      // With timeInt 60, polling starts once 50000 ms have passed, and the next run comes 60 s
      // later.
      this.activity.loadgetnoordersone();
      if (!this.stop)
        this.activity.noordersoneHandler.postDelayed(this, this.activity.timeInt * 1000);
    }
    else
    {
      this.activity.noordersoneHandler.postDelayed(this, this.activity.timeInt * 1000);
    }
  }
}
