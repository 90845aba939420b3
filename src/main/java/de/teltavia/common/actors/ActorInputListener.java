/*
 * Turns scene2d touch events on one actor into drag and tap callbacks on a TouchInterface.
 * touchDown records the press point in stage coordinates, touchDragged measures the offset from it
 * while dragging is allowed, and touchUp reports either the finished drag or a plain touch. The
 * parent actor and touchId are passed back with every callback, so one handler can serve several
 * actors.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import de.teltavia.common.actors.interfaces.TouchInterface;

public class ActorInputListener extends InputListener {
   protected float dragX = 0;
   protected float dragY = 0;

   // touch down position, base of the drag distance
   protected float startX;
   protected float startY;

   // callback event stub
   protected TouchInterface notify;

   protected Actor parent; // for caller's callback

   protected boolean isDragged;
   protected boolean allowDrag;
   protected int touchId;

   public ActorInputListener(Actor parent, TouchInterface notify){
      this.parent = parent;
      this.notify = notify;
   }

   public float getDragX() {
      return dragX;
   }

   public float getDragY() {
      return dragY;
   }

   public void setAllowDrag(boolean value) {
      allowDrag = value;
   }

   public void setTouchId(int id) {
      touchId = id;
   }

   public int getTouchId() {
      return touchId;
   }

   @Override
   public void touchDragged(InputEvent event, float x, float y, int pointer) {
      float xnew = event.getStageX();
      float ynew = event.getStageY(); // todo: is the event relative absolute to parent stage?

      if (allowDrag) {
         // Offset is measured from the touch-down point, e.g. start (100,50) and event (130,40)
         // give drag (30,-10).
         dragX = xnew - startX;
         dragY = ynew - startY;
         isDragged = true;
         notify.drag(parent, dragX, dragY, startX, startY, touchId);
      } else {
         // With dragging disallowed the offsets stay zero, so touchUp reports a touch instead of a
         // drag.
         isDragged = false;
         dragX = 0;
         dragY = 0;
      }
   }

   @Override
   public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
      startX = event.getStageX();
      startY = event.getStageY();
      isDragged = false;
      // Returning true claims the touch, so scene2d keeps sending this listener the drag and up
      // events of that pointer.
      return true;
   }

   @Override
   public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
      if (notify != null) {
         if (isDragged) {
            notify.dragged(parent, dragX, dragY, touchId);
            // Offsets are cleared after the report, so getDragX/getDragY read zero until the next
            // drag.
            dragX = 0;
            dragY = 0;
         } else {
            notify.touched(parent, touchId);
         }
      }
   }
}
