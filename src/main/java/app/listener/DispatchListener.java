/*
 * Routes many callback interfaces through one class: the constructor's index picks a branch and
 * target supplies the object that branch casts and works on. apply either posts a gzip JSON upload
 * and turns the HTTP outcome into an upload response, or runs a DAO lookup for a view model.
 * onDownloaded parses a model file into named float tensors, renames them through an alias table,
 * builds ModelWeights, then fetches or reuses a rule file for each listed task. The other methods
 * forward results: they schedule a topic sync, store a native component, build a component, finish
 * a wakeful intent, relay analytics events and report whether a crash report was enqueued.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.r0_2;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.messaging.FirebaseMessaging;

import agent.UserAgentSource;
import analytics.EventReceiver;
import breadcrumbs.AnalyticsRelay;
import components.ComponentCreator;
import components.ComponentSource;
import components.QualifiedKey;
import core.AppInstance;
import crashlytics.NativeComponent;
import crashlytics.NativeComponentHolder;
import diagnostics.AppUtils;
import download.FileDownloadTask;
import fid.installations.FidManager;
import fid.HeartBeatConsumer;
import function.Transformer;
import functions.Action1;
import inject.LazyValue;
import inject.ValueSource;
import logging.LogUtils;
import messaging.TopicSubscriber;
import messaging.WakefulIntents;
import ml.FloatTensor;
import ml.ModelRegistry;
import ml.ModelWeights;
import reports.SessionReport;
import response.ServerResponse;
import tasks.CompletionListener;
import tasks.PendingResult;
import tasks.ResultMapper;
import tasks.SuccessListener;
import text.Encodings;
import transport.ReportUploader;
import app.viewmodel.LanguageViewModel;
import app.viewmodel.ShoppingListViewModel2;


import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Shared callback whose behaviour is selected by {@code index}; {@code target} is the captured object.
 */
public final class DispatchListener implements Transformer, FileDownloadTask.Callback, EventReceiver,
        LazyValue.ReadyHandler, ResultMapper, SuccessListener, CompletionListener, ActivityResultCallback,
        SearchView.k_2, ComponentCreator {
   /**
    * Picks the branch in apply, onSuccess and create; 2 and 15 in apply, 8 in onSuccess and 0 in
    * create are explicit, and any other value takes that method's default branch.
    */
   public final int index;
   /**
    * Cast to a different type in each branch, so an index paired with the wrong kind of target
    * fails with a ClassCastException on the first call, not at construction.
    */
   public final Object target;

   public DispatchListener(int index, Object target) {
      this.index = index;
      this.target = target;
   }

   @Override
   public void onActivityResult(Object result) {
      switch (index) {
      }
   }

   @Override
   public Object apply(Object input) {
      // Checked exceptions from opening the connection or reading the response are caught here and
      // rethrown unchanged, because apply declares none.
      try {
         switch (index) {
            // Upload branch: input is the request holding URL, API key and body, and the result is
            // an UploadResponse of status code, redirect URL and wait time.
            case 2: {
               ReportUploader uploader = (ReportUploader) target;
               ReportUploader.UploadRequest request = (ReportUploader.UploadRequest) input;
               URL url = request.url;
               String tag = LogUtils.getTag("CctTransportBackend");
               if (Log.isLoggable(tag, 4)) {
                  Log.i(tag, String.format("Making request to: %s", url));
               }
               HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
               // Connect timeout is fixed at 30 seconds, while the read timeout comes from the
               // uploader instance.
               connection.setConnectTimeout(30000);
               connection.setReadTimeout(uploader.readTimeout);
               connection.setDoOutput(true);
               // Redirects are not followed here, so a 301, 302 or 307 reaches the check below and
               // its Location is handed back to the caller.
               connection.setInstanceFollowRedirects(false);
               connection.setRequestMethod("POST");
               connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
               connection.setRequestProperty("Content-Encoding", "gzip");
               connection.setRequestProperty("Content-Type", "application/json");
               connection.setRequestProperty("Accept-Encoding", "gzip");
               String apiKey = request.apiKey;
               if (apiKey != null) {
                  // The key header is sent only when the request carries one; a null key sends no
                  // header.
                  connection.setRequestProperty("X-Goog-Api-Key", apiKey);
               }
               // The body is gzip-compressed to match the Content-Encoding header, and both
               // streams are closed before the response code is read, which finishes the gzip
               // stream.
               try (OutputStream outputStream = connection.getOutputStream();
                    OutputStream stream = new GZIPOutputStream(outputStream)) {
                  uploader.dataEncoder.encode(request.requestBody, new BufferedWriter(new OutputStreamWriter(stream)));
               } catch (ConnectException | UnknownHostException e) {
                  LogUtils.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                  return new ReportUploader.UploadResponse(500, null, 0L);
               } catch (EncodingException | IOException e) {
                  LogUtils.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                  return new ReportUploader.UploadResponse(400, null, 0L);
               }
               int responseCode = connection.getResponseCode();
               String statusTag = LogUtils.getTag("CctTransportBackend");
               if (Log.isLoggable(statusTag, 4)) {
                  Log.i(statusTag, String.format("Status Code: %d", responseCode));
               }
               LogUtils.debug(connection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s");
               LogUtils.debug(connection.getHeaderField("Content-Encoding"), "CctTransportBackend",
                       "Content-Encoding: %s");
               // Example: a 307 skips to the Location branch, a 404 returns with no wait, and only
               // a 200 reads the body.
               if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                  if (responseCode != 200) {
                     return new ReportUploader.UploadResponse(responseCode, null, 0L);
                  }
                  // The reply is decompressed only when the server marks it gzip, otherwise it is
                  // read as plain text.
                  try (InputStream inputStream = connection.getInputStream();
                       InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                               ? new GZIPInputStream(inputStream)
                               : inputStream) {
                     // The server's wait value is passed back so the caller can delay its next
                     // upload by that many milliseconds.
                     long nextRequestMillis = ServerResponse.parse(
                             new BufferedReader(new InputStreamReader(stream))).nextRequestWaitMillis;
                     return new ReportUploader.UploadResponse(responseCode, null, nextRequestMillis);
                  }
               }
               // A missing Location makes the URL constructor throw, and that exception leaves
               // apply through sneakyThrow.
               String location = connection.getHeaderField("Location");
               return new ReportUploader.UploadResponse(responseCode, new URL(location), 0L);
            }
            case 15: {
               ShoppingListViewModel2 shoppingListViewModel2 = (ShoppingListViewModel2) target;
               Long id = (Long) input;
               // Unboxing a null id would throw a NullPointerException before the DAO is called.
               long longValue = id;
               return shoppingListViewModel2.itemDao.getById(longValue);
            }
            // Every index other than 2 and 15 lands here, so the target must then be a
            // LanguageViewModel and the input a String.
            default: {
               LanguageViewModel langViewModel = (LanguageViewModel) target;
               String query = (String) input;
               return langViewModel.dao.observeEnabledItems(query);
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void onDownloaded(File file) {
      // Holds the task list to process once the weights have loaded.
      List tasks = (List) target;
      // Model file layout: 4-byte little-endian header length, JSON header of tensor shapes, then float data.
      HashMap<String, FloatTensor> weights = null;
      try {
         InputStream stream = new FileInputStream(file);
         // available() sizes the buffer for the whole file, and readFully fills exactly that many
         // bytes.
         int available = stream.available();
         DataInputStream dataStream = new DataInputStream(stream);
         byte[] bytes = new byte[available];
         dataStream.readFully(bytes);
         dataStream.close();
         // A file shorter than four bytes leaves weights null, so no task is processed.
         if (available >= 4) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int headerLength = buffer.getInt();
            // Tensor data starts right after the header; e.g. a 20-byte header puts the first
            // float at byte 24.
            int offset = headerLength + 4;
            if (available >= offset) {
               String header = new String(bytes, 4, headerLength, Encodings.DEFAULT_CHARSET);
               JSONObject object = new JSONObject(header);
               JSONArray array = object.names();
               int length = array.length();
               String[] keys = new String[length];
               for (int i = 0; i < length; i++) {
                  keys[i] = array.getString(i);
               }
               // Tensors are read in sorted name order, so the float blocks in the file must
               // follow that order.
               if (length > 1) {
                  Arrays.sort(keys);
               }
               HashMap<String, FloatTensor> parsed = new HashMap<>();
               boolean complete = true;
               for (String key : keys) {
                  if (key == null) {
                     continue;
                  }
                  JSONArray shapeArray = object.getJSONArray(key);
                  int[] shape = new int[shapeArray.length()];
                  // Element count is the product of the dimensions; e.g. shape [3, 4] gives 12
                  // floats, 48 bytes.
                  int size = 1;
                  for (int j = 0; j < shape.length; j++) {
                     shape[j] = shapeArray.getInt(j);
                     size *= shape[j];
                  }
                  int byteCount = size * 4;
                  int end = offset + byteCount;
                  // A tensor running past the end of the file marks the load incomplete, and every
                  // tensor parsed so far is discarded.
                  if (end > available) {
                     complete = false;
                     break;
                  }
                  ByteBuffer tensorBuffer = ByteBuffer.wrap(bytes, offset, byteCount);
                  tensorBuffer.order(ByteOrder.LITTLE_ENDIAN);
                  FloatTensor tensor = new FloatTensor(shape);
                  // Copies the little-endian floats into the tensor's own array, then the offset
                  // moves to the next block.
                  tensorBuffer.asFloatBuffer().get(tensor.data, 0, size);
                  parsed.put(key, tensor);
                  offset = end;
               }
               if (complete) {
                  weights = parsed;
               }
            }
         }
      } catch (Exception e) {
         // Any failure while reading or parsing, such as bad JSON, means no weights and no task
         // processing.
         weights = null;
      }
      HashMap<String, Object> renamed = null;
      if (weights != null) {
         renamed = new HashMap<>();
         HashMap aliases = ModelWeights.KEY_ALIASES;
         // Names found in the alias table are replaced and others kept as they are; an alias that
         // maps to null abandons the whole renamed map.
         for (Map.Entry<String, FloatTensor> entry : weights.entrySet()) {
            String key = entry.getKey();
            if (aliases.containsKey(entry.getKey())) {
               key = (String) aliases.get(entry.getKey());
               if (key == null) {
                  renamed = null;
                  break;
               }
            }
            renamed.put(key, entry.getValue());
         }
      }
      ModelWeights model;
      if (renamed != null) {
         try {
            // A constructor failure is treated like missing weights, so tasks are skipped.
            model = new ModelWeights(renamed);
         } catch (Exception e) {
            model = null;
         }
      } else {
         model = null;
      }
      if (model != null) {
         for (ModelRegistry.TaskInfo task : (List<ModelRegistry.TaskInfo>) tasks) {
            // e.g. a task named m with version 2 uses the file m_2_rule in the directory given by
            // r0_2.P().
            String ruleName = task.name + "_" + task.version + "_rule";
            ClickAction callback = new ClickAction(task, model);
            File ruleFile = new File(r0_2.P(), ruleName);
            String ruleUrl = task.ruleUrl;
            // The rule is downloaded only when a URL exists and the file is absent, and the
            // callback then runs when that download ends; otherwise the callback gets the local
            // file straight away, even when there is no URL.
            if (ruleUrl != null && !ruleFile.exists()) {
               new FileDownloadTask(ruleUrl, ruleFile, callback).execute(new String[0]);
               continue;
            }
            callback.onDownloaded(ruleFile);
         }
      }
   }

   @Override
   public void onSuccess(Object value) {
      switch (index) {
         case 8: {
            FirebaseMessaging messaging = (FirebaseMessaging) target;
            TopicSubscriber subscriber = (TopicSubscriber) value;
            // A sync starts only when messaging.h() holds and the subscriber's store has an
            // operation queued.
            if (messaging.h() && subscriber.store.nextOperation() != null) {
               boolean syncScheduled;
               // syncScheduled is read under the subscriber's lock so the check sees the value
               // other threads write under that lock.
               synchronized (subscriber) {
                  syncScheduled = subscriber.syncScheduled;
               }
               if (!syncScheduled) {
                  // Zero delay starts the sync immediately, and is skipped when one is already
                  // scheduled.
                  subscriber.syncWithDelay(0L);
               }
            }
            return;
         }
         default: {
            // Any other index forwards the success value unchanged to the target action.
            Action1 action = (Action1) target;
            action.invoke(value);
            return;
         }
      }
   }

   @Override
   public void onReady(ValueSource provider) {
      NativeComponentHolder holder = (NativeComponentHolder) target;
      if (Log.isLoggable("FirebaseCrashlytics", 3)) {
         Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
      }
      NativeComponent nativeComponent = (NativeComponent) provider.get();
      // Publishes the component into the holder's shared reference once the deferred provider is
      // ready.
      holder.component.set(nativeComponent);
   }

   @Override
   public Object create(ComponentSource container) {
      switch (index) {
         case 0:
            // Index 0 hands back the same prebuilt target on every create call.
            return target;
         default: {
            QualifiedKey executorKey = (QualifiedKey) target;
            // The target is the qualifier that picks which executor the new FidManager receives;
            // the other dependencies come from the container by type.
            return new FidManager(container.get(Context.class), container.get(AppInstance.class).getPersistenceKey(),
                    container.getAll(HeartBeatConsumer.class), container.getProvider(UserAgentSource.class),
                    (Executor) container.getQualified(executorKey));
         }
      }
   }

   @Override
   public void onComplete(PendingResult task) {
      // Finishes the wakeful intent whether or not the task succeeded.
      WakefulIntents.complete((Intent) target);
   }

   @Override
   public void onEvent(Bundle params) {
      ((AnalyticsRelay) target).receiver.onEvent(params);
   }

   @Override
   public Object then(PendingResult task) {
      boolean enqueued;
      // Returns Boolean true only when the report was enqueued; failing to delete its file just
      // logs a warning and still counts as success.
      if (task.isSuccessful()) {
         SessionReport report = (SessionReport) task.getResult();
         AppUtils logger = AppUtils.DEFAULT;
         logger.debug("Crashlytics report successfully enqueued to DataTransport: " + report.getSessionId());
         File reportFile = report.getReportFile();
         if (reportFile.delete()) {
            logger.debug("Deleted report file: " + reportFile.getPath());
         } else {
            logger.warn("Crashlytics could not delete report file: " + reportFile.getPath(), null);
         }
         enqueued = true;
      } else {
         Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
         enqueued = false;
      }
      return enqueued;
   }

   // Rethrows checked exceptions from apply without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable is thrown as is; the
      // RuntimeException return type lets callers write throw sneakyThrow(e).
      throw (T) thrown;
   }
}
