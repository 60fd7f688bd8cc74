package io.elnevik.android.models;

import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * Default-method bridge for GetPost; it casts the generic callback arguments to Post and
 * ParseException.
 */
public final class Post$GetPost$_CC {
   public static void $default$done(Post.GetPost _this, Object object, Throwable e) {
      _this.done((Post)object, (ParseException)e);
   }

   public static void $default$done(Post.GetPost _this, ParseObject object, ParseException e) {
      _this.done((Post)object, e);
   }
}
