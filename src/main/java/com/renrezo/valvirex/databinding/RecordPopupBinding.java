/*
 * Wraps the view tree of the record_popup layout so callers reach its child views through typed
 * final fields instead of repeated findViewById calls. Callers either call one of the inflate
 * methods, which build the tree from R.layout.record_popup and hand its root to bind, or call bind
 * directly on a tree they already have. bind looks up every required child by its id in a fixed
 * order and passes them all to the private constructor. If any id is absent, no binding is built:
 * bind throws NullPointerException naming the first missing resource. getRoot then returns the
 * root LinearLayout for adding to a window or parent.
 */
package com.renrezo.valvirex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kizitonwose.calendar.view.CalendarView;
import com.renrezo.valvirex.R;

public final class RecordPopupBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind obtains it by casting the View it was given, so bind needs a
   * LinearLayout root and would throw ClassCastException otherwise, but only after every child
   * lookup has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the calendar library's view class, so the layout element carrying calendar_view must
   * be that class or a subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final EditText etMemoContent;

  @NonNull
  public final FrameLayout flCalenderButton;

  @NonNull
  public final FrameLayout flTimeButton;

  @NonNull
  public final ImageView ivCallProfile;

  @NonNull
  public final ImageView ivNextMonthImage;

  @NonNull
  public final ImageView ivNoteButtonImage;

  @NonNull
  public final ImageView ivPreviousMonthImage;

  @NonNull
  public final ImageView ivScheduleButtonImage;

  @NonNull
  public final ImageView ivSpamImage;

  @NonNull
  public final ImageView ivVerifyImage;

  @NonNull
  public final LinearLayout llCalendarModule;

  @NonNull
  public final LinearLayout llNoteButton;

  @NonNull
  public final LinearLayout llScheduleButton;

  @NonNull
  public final LinearLayout llSpamButton;

  @NonNull
  public final LinearLayout llTimeContent;

  @NonNull
  public final LinearLayout llTimePickerModule;

  @NonNull
  public final LinearLayout llVerifyButton;

  @NonNull
  public final RelativeLayout rlSaveButton;

  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final TextView tvCalendarButtonText;

  @NonNull
  public final TextView tvCallContent;

  @NonNull
  public final TextView tvCallName;

  @NonNull
  public final TextView tvCallNumber;

  @NonNull
  public final TextView tvCallPosition;

  @NonNull
  public final TextView tvMonthYearText;

  @NonNull
  public final TextView tvSpamText;

  @NonNull
  public final TextView tvTagText;

  @NonNull
  public final TextView tvTimeButtonText;

  @NonNull
  public final TextView tvVerifyText;

  private RecordPopupBinding(@NonNull LinearLayout rootView, @NonNull CalendarView calendarView,
      @NonNull EditText etMemoContent, @NonNull FrameLayout flCalenderButton,
      @NonNull FrameLayout flTimeButton, @NonNull ImageView ivCallProfile,
      @NonNull ImageView ivNextMonthImage, @NonNull ImageView ivNoteButtonImage,
      @NonNull ImageView ivPreviousMonthImage, @NonNull ImageView ivScheduleButtonImage,
      @NonNull ImageView ivSpamImage, @NonNull ImageView ivVerifyImage,
      @NonNull LinearLayout llCalendarModule, @NonNull LinearLayout llNoteButton,
      @NonNull LinearLayout llScheduleButton, @NonNull LinearLayout llSpamButton,
      @NonNull LinearLayout llTimeContent, @NonNull LinearLayout llTimePickerModule,
      @NonNull LinearLayout llVerifyButton, @NonNull RelativeLayout rlSaveButton,
      @NonNull TimePicker timePicker, @NonNull TextView tvCalendarButtonText,
      @NonNull TextView tvCallContent, @NonNull TextView tvCallName,
      @NonNull TextView tvCallNumber, @NonNull TextView tvCallPosition,
      @NonNull TextView tvMonthYearText, @NonNull TextView tvSpamText, @NonNull TextView tvTagText,
      @NonNull TextView tvTimeButtonText, @NonNull TextView tvVerifyText) {
    // Only stores references to views owned by the inflated tree. The binding adds no listeners
    // and copies no state, so reading a field always reflects the live view.
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.etMemoContent = etMemoContent;
    this.flCalenderButton = flCalenderButton;
    this.flTimeButton = flTimeButton;
    this.ivCallProfile = ivCallProfile;
    this.ivNextMonthImage = ivNextMonthImage;
    this.ivNoteButtonImage = ivNoteButtonImage;
    this.ivPreviousMonthImage = ivPreviousMonthImage;
    this.ivScheduleButtonImage = ivScheduleButtonImage;
    this.ivSpamImage = ivSpamImage;
    this.ivVerifyImage = ivVerifyImage;
    this.llCalendarModule = llCalendarModule;
    this.llNoteButton = llNoteButton;
    this.llScheduleButton = llScheduleButton;
    this.llSpamButton = llSpamButton;
    this.llTimeContent = llTimeContent;
    this.llTimePickerModule = llTimePickerModule;
    this.llVerifyButton = llVerifyButton;
    this.rlSaveButton = rlSaveButton;
    this.timePicker = timePicker;
    this.tvCalendarButtonText = tvCalendarButtonText;
    this.tvCallContent = tvCallContent;
    this.tvCallName = tvCallName;
    this.tvCallNumber = tvCallNumber;
    this.tvCallPosition = tvCallPosition;
    this.tvMonthYearText = tvMonthYearText;
    this.tvSpamText = tvSpamText;
    this.tvTagText = tvTagText;
    this.tvTimeButtonText = tvTimeButtonText;
    this.tvVerifyText = tvVerifyText;
  }

  /**
   * Returns the same object bind received, already typed as LinearLayout, which meets the
   * ViewBinding contract.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent and no attaching, LayoutInflater has no parent to build layout params from,
   * so the root's layout_width and layout_height from XML are ignored until the caller adds the
   * view somewhere.
   */
  @NonNull
  public static RecordPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a non-null parent lets the root's XML layout params be resolved against it even when
   * attachToParent is false. If attachToParent is true, parent must be non-null, because addView
   * is called on it directly.
   */
  @NonNull
  public static RecordPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because LayoutInflater returns the parent rather
    // than the new root when attaching. bind must receive the layout's own root, so any attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.record_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional addView, so lookups see the same tree whether or not it was
    // attached. Any missing view surfaces here as the exception thrown by bind.
    return bind(root);
  }

  /**
   * Resolves each required child under rootView by resource id, stopping at the first one not
   * found. The labeled block lets every failed check leave early to the single throw at the end
   * instead of repeating the error code for each view.
   */
  @NonNull
  public static RecordPopupBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when a check breaks out, id still holds the resource that
    // failed and the error can name it.
    int id;
    // A break from this block skips the constructor call and lands on the throw after it. Falling
    // through to the closing brace cannot happen, because the block ends with a return.
    missingId: {
      // Lookups run in field order, and only the first missing id is reported. For example, if
      // calendar_view is found but et_memo_content is absent, id becomes R.id.et_memo_content, the
      // next check breaks out, and the message names that entry even if later ids are absent too.
      id = R.id.calendar_view;
      // findChildViewById is generic and returns the view cast to the declared type, so an id
      // present but bound to an unrelated class fails with ClassCastException here rather than
      // with the missing-view message.
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.et_memo_content;
      EditText etMemoContent = ViewBindings.findChildViewById(rootView, id);
      if (etMemoContent == null) {
        break missingId;
      }

      id = R.id.fl_calender_button;
      FrameLayout flCalenderButton = ViewBindings.findChildViewById(rootView, id);
      if (flCalenderButton == null) {
        break missingId;
      }

      id = R.id.fl_time_button;
      FrameLayout flTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (flTimeButton == null) {
        break missingId;
      }

      id = R.id.iv_call_profile;
      ImageView ivCallProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivCallProfile == null) {
        break missingId;
      }

      id = R.id.iv_next_month_image;
      ImageView ivNextMonthImage = ViewBindings.findChildViewById(rootView, id);
      if (ivNextMonthImage == null) {
        break missingId;
      }

      id = R.id.iv_note_button_image;
      ImageView ivNoteButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteButtonImage == null) {
        break missingId;
      }

      id = R.id.iv_previous_month_image;
      ImageView ivPreviousMonthImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviousMonthImage == null) {
        break missingId;
      }

      id = R.id.iv_schedule_button_image;
      ImageView ivScheduleButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduleButtonImage == null) {
        break missingId;
      }

      id = R.id.iv_spam_image;
      ImageView ivSpamImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSpamImage == null) {
        break missingId;
      }

      id = R.id.iv_verify_image;
      ImageView ivVerifyImage = ViewBindings.findChildViewById(rootView, id);
      if (ivVerifyImage == null) {
        break missingId;
      }

      id = R.id.ll_calendar_module;
      LinearLayout llCalendarModule = ViewBindings.findChildViewById(rootView, id);
      if (llCalendarModule == null) {
        break missingId;
      }

      id = R.id.ll_note_button;
      LinearLayout llNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (llNoteButton == null) {
        break missingId;
      }

      id = R.id.ll_schedule_button;
      LinearLayout llScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleButton == null) {
        break missingId;
      }

      id = R.id.ll_spam_button;
      LinearLayout llSpamButton = ViewBindings.findChildViewById(rootView, id);
      if (llSpamButton == null) {
        break missingId;
      }

      id = R.id.ll_time_content;
      LinearLayout llTimeContent = ViewBindings.findChildViewById(rootView, id);
      if (llTimeContent == null) {
        break missingId;
      }

      id = R.id.ll_time_picker_module;
      LinearLayout llTimePickerModule = ViewBindings.findChildViewById(rootView, id);
      if (llTimePickerModule == null) {
        break missingId;
      }

      id = R.id.ll_verify_button;
      LinearLayout llVerifyButton = ViewBindings.findChildViewById(rootView, id);
      if (llVerifyButton == null) {
        break missingId;
      }

      id = R.id.rl_save_button;
      // The save control is bound as a RelativeLayout, unlike the other buttons, which are
      // LinearLayout or FrameLayout, so the layout must declare exactly this container type for
      // rl_save_button.
      RelativeLayout rlSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (rlSaveButton == null) {
        break missingId;
      }

      id = R.id.time_picker;
      // The time picker and its surrounding module are bound separately from the calendar pieces.
      // Every one of them must still be present, because no lookup in this method is optional.
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.tv_calendar_button_text;
      TextView tvCalendarButtonText = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarButtonText == null) {
        break missingId;
      }

      id = R.id.tv_call_content;
      TextView tvCallContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCallContent == null) {
        break missingId;
      }

      id = R.id.tv_call_name;
      TextView tvCallName = ViewBindings.findChildViewById(rootView, id);
      if (tvCallName == null) {
        break missingId;
      }

      id = R.id.tv_call_number;
      TextView tvCallNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCallNumber == null) {
        break missingId;
      }

      id = R.id.tv_call_position;
      TextView tvCallPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvCallPosition == null) {
        break missingId;
      }

      id = R.id.tv_month_year_text;
      TextView tvMonthYearText = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthYearText == null) {
        break missingId;
      }

      id = R.id.tv_spam_text;
      TextView tvSpamText = ViewBindings.findChildViewById(rootView, id);
      if (tvSpamText == null) {
        break missingId;
      }

      id = R.id.tv_tag_text;
      TextView tvTagText = ViewBindings.findChildViewById(rootView, id);
      if (tvTagText == null) {
        break missingId;
      }

      id = R.id.tv_time_button_text;
      TextView tvTimeButtonText = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeButtonText == null) {
        break missingId;
      }

      id = R.id.tv_verify_text;
      TextView tvVerifyText = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyText == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The root is cast here, after the children
      // were found, which is why a wrong root type shows up as ClassCastException and not as a
      // missing id.
      return new RecordPopupBinding((LinearLayout) rootView, calendarView, etMemoContent,
          flCalenderButton, flTimeButton, ivCallProfile, ivNextMonthImage, ivNoteButtonImage,
          ivPreviousMonthImage, ivScheduleButtonImage, ivSpamImage, ivVerifyImage,
          llCalendarModule, llNoteButton, llScheduleButton, llSpamButton, llTimeContent,
          llTimePickerModule, llVerifyButton, rlSaveButton, timePicker, tvCalendarButtonText,
          tvCallContent, tvCallName, tvCallNumber, tvCallPosition, tvMonthYearText, tvSpamText,
          tvTagText, tvTimeButtonText, tvVerifyText);
    }
    // getResourceName returns the full package:type/entry name for the failing id, such as one
    // ending in id/tv_verify_text. It throws Resources.NotFoundException instead if the id is not
    // a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked exception, so callers of inflate and bind need no try block, but a
    // layout missing any required id fails at binding time rather than on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
