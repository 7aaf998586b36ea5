/*
 * Runs a content check as a suspendable task along one of two paths chosen by mode. Mode 0 screens
 * the trimmed text against a keyword list and then for digit runs that look like contact numbers.
 * It writes an audit record when it blocks, and otherwise asks ModerationApi.review for a verdict,
 * returning a ModerationResult. Any other mode writes a published audit record, sends the content
 * with ModerationApi.publish and returns the new content id. invoke builds a fresh copy through
 * create, bound to the given continuation, and runs invokeSuspend on it.
 */
package unnamed;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ContentReviewTask extends CoroutineBase implements ComposableContent2 {
    /**
     * 0 selects the review path and any other value selects the publish path; create passes it on,
     * so the fresh copy takes the same path.
     */
    public final int mode;
    public final String content;
    public final String bizType;
    public final String traceId;

    @Override
    public final Object invoke(Object auditScope, Object continuationArg) {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        AuditScope scope = (AuditScope) auditScope;
        Continuation completion = (Continuation) continuationArg;
        switch (mode) {
            case 0:
                return ((ContentReviewTask) this.create(completion, scope)).invokeSuspend(unit);
            default:
                return ((ContentReviewTask) this.create(completion, scope)).invokeSuspend(unit);
        }
    }

    @Override
    public final Object invokeSuspend(Object object) {
        switch (this.mode) {
            case 0: {
                SnapshotStates.throwOnFailure(object);
                ContentAuditManager contentAuditManager = ContentAuditManager.INSTANCE;
                String string = this.content;
                // Only the trimmed copy is screened locally; the remote review still receives the
                // untrimmed content. Blank input skips every local check and leaves
                // moderationResult null, so it goes straight to the remote review.
                String trimmed = StringUtils.trim(string).toString();
                ModerationResult moderationResult = null;
                if (trimmed.length() != 0) {
                    boolean keywordFound = false;
                    // Stops at the first localKeywords entry found in the text. Only this scan
                    // decides a block; the hard-coded groups below just choose the label.
                    Iterator iterator = ContentAuditManager.localKeywords.iterator();
                    while (iterator.hasNext()) {
                        if (StringUtils.contains(trimmed, (String) iterator.next(), true)) {
                            keywordFound = true;
                            break;
                        }
                    }
                    if (keywordFound) {
                        // Pick the reported category from the first matching keyword group
                        String label;
                        if (StringUtils.contains(trimmed, "约炮", false) || StringUtils.contains(trimmed, "一夜情", false)
                                || StringUtils.contains(trimmed, "色情", false) || StringUtils.contains(trimmed, "裸聊", false)
                                || StringUtils.contains(trimmed, "找小姐", false)) {
                            label = "色情低俗";
                        } else if (StringUtils.contains(trimmed, "博彩", false) || StringUtils.contains(trimmed, "赌博", false)
                                || StringUtils.contains(trimmed, "彩票", false)) {
                            label = "赌博博彩";
                        } else if (StringUtils.contains(trimmed, "毒品", false) || StringUtils.contains(trimmed, "冰毒", false)
                                || StringUtils.contains(trimmed, "迷药", false) || StringUtils.contains(trimmed, "枪支", false)) {
                            label = "违禁品";
                        } else if (StringUtils.contains(trimmed, "刷单", false) || StringUtils.contains(trimmed, "返利", false)
                                || StringUtils.contains(trimmed, "贷款", false) || StringUtils.contains(trimmed, "办证", false)
                                || StringUtils.contains(trimmed, "发票", false)) {
                            label = "诈骗引流";
                        } else {
                            // Reached when a localKeywords entry matched but none of the four
                            // hard-coded groups did.
                            label = "垃圾营销";
                        }
                        // The label is wrapped in a fixed user-facing sentence, and the result is
                        // marked as not passed.
                        String message = StringHelpers.concat("内容含「", label, "」信息，请修改后重新发布");
                        moderationResult = new ModerationResult(message, label, "local", false);
                    } else {
                        // Runs only when no keyword matched. The first pattern finds 11 digits
                        // starting with 1 then a digit from 3 to 9, e.g. 13812345678. Failing
                        // that, any run of six or more digits, e.g. 123456, also counts.
                        Pattern pattern = Pattern.compile("1[3-9]\\d{9}");
                        boolean contactFound = pattern.matcher(trimmed).find();
                        if (!contactFound) {
                            Pattern pattern2 = Pattern.compile("\\d{6,}");
                            contactFound = pattern2.matcher(trimmed).find();
                        }
                        if (contactFound) {
                            moderationResult = new ModerationResult("请勿在内容中留下联系方式，保护个人隐私", "隐私泄露", "privacy", false);
                        }
                    }
                }
                String traceId = this.traceId;
                String bizType = this.bizType;
                // Only locally blocked content is written to the audit log here, with a status of
                // "blocked:" followed by the result's category.
                if (moderationResult != null) {
                    String contentId = ContentAuditManager.generateContentId();
                    String status = "blocked:" + moderationResult.category;
                    long l = System.currentTimeMillis();
                    String string7 = this.content;
                    ModerationSource moderationSource = ModerationSource.INSTANCE;
                    ContentAuditManager.appendAuditRecord(new ModerationEvent(contentId, bizType, traceId, string7, moderationSource, status, "blocked", l));
                } else {
                    try {
                        // Reached when the local checks passed or the text was blank. A response
                        // with an error key, or any exception, yields a passing result with a
                        // manual-review message rather than a block.
                        JSONObject jSONObject = ModerationApi.review(bizType, string, traceId);
                        if (jSONObject.has("error")) {
                            moderationResult = new ModerationResult("审核服务暂不可用，内容进入人工复核队列", null, null, true);
                        } else {
                            // A missing pass field counts as passed. Blank label and category
                            // become null, and a pass replaces the server message with a fixed
                            // approval text.
                            boolean bl = jSONObject.optBoolean("pass", true);
                            String message = jSONObject.optString("message", "");
                            String label = jSONObject.optString("label", "");
                            if (StringUtils.isBlank(label)) {
                                label = null;
                            }
                            if (bl) {
                                message = "审核通过";
                            }
                            String string5 = jSONObject.optString("category", "");
                            String string6 = StringUtils.isBlank(string5) ? null : string5;
                            moderationResult = new ModerationResult(message, label, string6, bl);
                        }
                    }
                    catch (Exception exception) {
                        moderationResult = new ModerationResult("审核异常，内容进入人工复核队列", null, null, true);
                    }
                }
                return moderationResult;
            }
            default: {
                // The audit record is appended before the publish call. If publish then throws,
                // the exception is swallowed, the record still says published, and the generated
                // id is still returned.
                SnapshotStates.throwOnFailure(object);
                ContentAuditManager contentAuditManager = ContentAuditManager.INSTANCE;
                String string = ContentAuditManager.generateContentId();
                long l = System.currentTimeMillis();
                String string7 = this.content;
                String string8 = this.bizType;
                String string9 = this.traceId;
                ModerationSource moderationSource = ModerationSource.INSTANCE;
                ContentAuditManager.appendAuditRecord(new ModerationEvent(string, string8, string9, string7, moderationSource, "pass", "published", l));
                try {
                    ModerationApi.publish(string, string7, this.traceId);
                }
                catch (Exception exception) {
                    // ignored
                }
                return string;
            }
        }
    }

    @Override
    public final Continuation create(Continuation completion, Object object) {
        // Only the three text fields and the mode are carried over; the second argument is not
        // stored.
        switch (this.mode) {
            case 0: {
                return new ContentReviewTask(this.content, this.bizType, this.traceId, completion, 0);
            }
            default: {
                return new ContentReviewTask(this.content, this.bizType, this.traceId, completion, 1);
            }
        }
    }

    public ContentReviewTask(String content, String bizType, String traceId, Continuation completion, int mode) {
        super(2, completion);
        this.mode = mode;
        this.content = content;
        this.bizType = bizType;
        this.traceId = traceId;
    }
}
