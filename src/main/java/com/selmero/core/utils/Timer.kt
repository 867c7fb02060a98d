package com.selmero.core.utils

import android.os.Handler
import android.os.Message
import android.os.SystemClock

/**
 *
 * 主要对CountDownTimer进行了实现
 */
class Timer(var mMillisInFuture: Long, var mCountdownInterval:Long,listenerBuilder: ListenerBuilder.()->Unit){
    /**
     * Boolean indicating whether the timer was cancelled.
     */
    private var mCancelled = false

    /**
     * Boolean indicating whether the timer was started.
     */
    var isStarted = false

    /**
     * The elapsed-realtime point at which the countdown is done.
     */
    private var mStopTimeInFuture: Long = 0
    private val MSG = 1
    private var mListener: ListenerBuilder?=null

    /**
     * Builds the tick and finish callbacks. [mMillisInFuture] is the number of millis
     * from the call to [start] until the countdown is done, [mCountdownInterval]
     * the interval along the way to receive tick callbacks.
     */
    init {
        val listener = ListenerBuilder().also {
            listenerBuilder(it)
        }
        mListener=listener
    }

    /**
     * Cancel the countdown.
     * 取消计时器
     */
    @Synchronized
    fun cancel() {
        mCancelled = true
        isStarted = false
        mHandler.removeMessages(MSG)
    }

    /**
     * Start the countdown.
     * 开启计时器
     */
    @Synchronized
    fun start(): Timer {
        mCancelled = false
        // A non-positive duration calls finish synchronously and sends no ticks; a countdown
        // still running is stopped first.
        if (mMillisInFuture <= 0) {
            if (isStarted) mHandler.removeMessages(MSG)
            mListener?.mFinishAction?.let {
                it()
            }
            isStarted = false
            return this
        }
        isStarted = true
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture
        // Restarting drops any pending message so that only one tick chain runs.
        mHandler.removeMessages(MSG)
        // The first tick fires at once with the full remaining time.
        mHandler.sendMessage(mHandler.obtainMessage(MSG))
        return this
    }

    /**
     * Handler() binds to the Looper of the thread that first reads mHandler, normally through
     * start or cancel, and callbacks run on that thread.
     */
    val mHandler: Handler by lazy {
        object : Handler() {
            override fun handleMessage(msg: Message) {
                synchronized(this@Timer) {
                    // A message already dequeued when cancel ran still arrives here, so this flag
                    // stops it.
                    if (mCancelled) {
                        return
                    }
                    val millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime()
                    if (millisLeft <= 0) {
                        mListener?.mFinishAction?.let { it() }
                        isStarted = false
                    } else {
                        val lastTickStart = SystemClock.elapsedRealtime()
                        mListener?.mTickAction?.let { it(millisLeft) }

                        // take into account user's onTick taking time to execute
                        val lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart
                        var delay: Long

                        // Within the final interval, the wait ends at the deadline, so the next
                        // message runs finish instead of another tick.
                        if (millisLeft < mCountdownInterval) {
                            // last interval: just delay until done
                            delay = millisLeft - lastTickDuration
                            if (delay < 0) {
                                delay = 0
                            }
                        } else {
                            delay = mCountdownInterval - lastTickDuration

                            // special case: user's onTick took more than interval to
                            // complete, skip to next interval
                            while (delay < 0) {
                                delay += mCountdownInterval
                            }
                        }

                        sendMessageDelayed(obtainMessage(MSG), delay)
                    }
                }
            }
        }
    }

    inner class ListenerBuilder{
        internal var mTickAction: ((Long) -> Unit)? = null;fun onTick(action: (Long) -> Unit){
            mTickAction=action
        }
        internal var mFinishAction: (() -> Unit)? = null;fun onFinish(action: () -> Unit){
            mFinishAction=action
        }
    }
}
