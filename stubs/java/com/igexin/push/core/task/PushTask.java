// Stand-in for the push SDK's com.igexin.push.core.task.PushTask, written from the packets' calls:
// RequestPacket only holds one (setTask/getTask) and calls none of its members.
package com.igexin.push.core.task;

public class PushTask {
}
