/*
 * Carries one event as a what code, up to three integer arguments and an optional object, all in
 * public mutable fields. Each constructor sets msgWhat plus a subset of the rest; fields it skips
 * stay 0 or null, so a receiver cannot tell an omitted argument from an explicit 0.
 */
package com.calvelio.cashier.entity.events;

public class SubMessageEvent {
    public int msgWhat;      //事件WHAT
    public int msgArg1;
    public int msgArg2;
    public int msgArg3;
    public Object obj;

    public SubMessageEvent(int msgWhat) {
        this.msgWhat = msgWhat;
    }

    public SubMessageEvent(int msgWhat, Object obj) {
        this.msgWhat = msgWhat;
        this.obj = obj;
    }


    /**
     * A plain int second argument picks this overload over the Object one, so new
     * SubMessageEvent(5, 2) sets msgArg1 to 2 and leaves obj null.
     */
    public SubMessageEvent(int msgWhat, int msgArg1) {
        this.msgWhat = msgWhat;
        this.msgArg1 = msgArg1;
    }

    public SubMessageEvent(int msgWhat, int msgArg1, Object obj) {
        this.msgWhat = msgWhat;
        this.msgArg1 = msgArg1;
        this.obj = obj;
    }

    public SubMessageEvent(int msgWhat, int arg1, int arg2) {
        this.msgWhat = msgWhat;
        this.msgArg1 = arg1;
        this.msgArg2 = arg2;
    }

    public SubMessageEvent(int msgWhat, int arg1, int arg2, Object obj) {
        this.msgWhat = msgWhat;
        this.msgArg1 = arg1;
        this.msgArg2 = arg2;
        this.obj = obj;
    }

    public SubMessageEvent(int msgWhat, int msgArg1, int msgArg2,int msgArg3) {
        this.msgWhat = msgWhat;
        this.msgArg1 = msgArg1;
        this.msgArg2 = msgArg2;
        this.msgArg3 = msgArg3;
    }

    public SubMessageEvent(int msgWhat, int msgArg1, int msgArg2,int msgArg3, Object obj) {
        this.msgWhat = msgWhat;
        this.msgArg1 = msgArg1;
        this.msgArg2 = msgArg2;
        this.msgArg3 = msgArg3;
        this.obj = obj;
    }
}
