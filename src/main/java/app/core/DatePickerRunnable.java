/*
 * Stores an owner and a position at construction, so running the task later passes that position
 * to a call on the owner's member.
 */
package app.core;

public final class DatePickerRunnable implements Runnable {
    public final com.google.android.material.datepicker.c owner;
    public final int position;

    public DatePickerRunnable(com.google.android.material.datepicker.c calendar, int position) {
        this.owner = calendar;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.q.f0(this.position);
    }
}
