/*
 * Holds the app's English legal and policy documents as fixed strings in one Kotlin singleton,
 * next to three compile-time constants. Each document is a raw triple-quoted literal passed
 * through trimIndent(). Its initializer runs once, when the object is first used, and all document
 * properties are built then, in declaration order. Callers read a property and get the finished
 * string; nothing here formats, localises or versions the text further. Only DELETE_ACCOUNT_NOTICE
 * and MINOR_PROTECTION pull a constant in through a string template, so every other document's
 * operator and contact details must be edited in its own text.
 */
package com.lorrino.flutter_study.legal

/**
 * 政策文本 · 英文版（隐私政策、用户协议、社区规范、个人信息收集清单、第三方共享清单、注销须知、未成年人保护）。
 */
object LegalContentEn {
    /**
     * A compile-time String constant, so it can be used in annotations and other constant
     * expressions. No document here interpolates it. The "Last updated" and "Effective" lines in
     * the headers of PRIVACY_POLICY, USER_AGREEMENT and COMMUNITY_RULES are literal text inside
     * those strings. Changing this value therefore leaves every header unchanged, and the two must
     * be kept in step by hand.
     */
    const val VERSION = "2026.11.26"
    /**
     * The documents in this object write the operator's name out literally in their headers and
     * contact sections rather than through a template. Renaming the operator here therefore
     * changes none of the texts below; each occurrence inside the raw strings has to be edited
     * separately.
     */
    const val OPERATOR = "Example Operator Inc."
    /**
     * Interpolated through $CONTACT_EMAIL into DELETE_ACCOUNT_NOTICE and MINOR_PROTECTION. Because
     * it is const, its value is fixed before the object's initializer runs, so those templates
     * always see the address whatever the declaration order. The other documents type the support
     * address out in full. Changing this constant therefore updates only those two texts, leaving
     * the privacy policy, terms and community rules with the old address.
     */
    const val CONTACT_EMAIL = "support@operator.example"


    /**
     * trimIndent() first finds the smallest indent shared by all non-blank lines. Every line here
     * starts in column zero, so that indent is zero and no spaces are removed. The call then drops
     * the blank first line after the opening quotes and the blank last line before the closing
     * quotes. For example, the literal """ newline A newline """ becomes just "A". If every line
     * is indented equally to line up with the code, that indent is stripped again, but indenting
     * only some lines keeps their spaces. Section numbers are plain text that other sections cite
     * ("see Section 5", "Section 9"), so renumbering also means editing those references.
     */
    val PRIVACY_POLICY = """
Date Privacy Policy

Operator: Example Operator Inc. Last updated: Nov 26, 2026 | Effective: Nov 26, 2026
Important: This policy applies to the "Date" mobile application (the "App") and related services. Before registering, signing in and using the App, please read this policy carefully and make sure you fully understand it. Please pay particular attention to the clauses in bold or otherwise emphasised. By tapping "Agree" or starting to use the service, you are deemed to have read and accepted this policy in full. If you do not agree with any part of this policy, please stop registering or using the service immediately; you may choose "Disagree and exit" in the App.
Contents
· How we collect and use your information
· Device permissions we request
· How we use cookies and similar technologies
· How we share, transfer and publicly disclose information
· List of third-party SDKs
· How we store and protect information
· Your rights
· Protection of minors
· Account deletion
· Changes to this policy
· How to contact us

1. How we collect and use your information

We follow the principles of lawfulness, legitimacy, necessity and minimisation, and collect only the information required to provide you with social services. We do not collect information unrelated to our core services, such as your contacts, call records, text messages, or precise location (unless you have actively authorised it).

1.1 Account registration and sign-in

· Phone number: when you sign in with an SMS verification code (or sign in with WeChat and then bind a phone number), we collect your phone number to create your account, identify you and send you security notices.
· SMS verification code: when you use "sign in with another number", we send you a verification code through Tencent Cloud SMS.

1.2 Profile information

· Avatar, nickname, gender, birthday, interest tags, bio: information you actively provide, used to display your profile page and to match you with people of similar interests.
· Real photo / person verification (optional): materials you submit when applying for a verification badge. They are used only for manual review and are not used for any other purpose afterwards.

1.3 Content publishing and interaction

· The posts, comments and private messages (text and images) you publish. Images are compressed before upload, and we generate a hash fingerprint of each image for audit-trail purposes.
· When publishing an activity, service or wish, you need to choose or enter a meeting point. We store the place name and its latitude/longitude so we can show the location on the detail page and let participants navigate to it in one tap. This location is visible to other users together with the content you published.
· Records of your likes, favourites, follows and activity sign-ups, used to provide the interaction features.

1.4 Content safety review

As required by the Measures for the Administration of Internet Information Services, the Provisions on the Ecological Governance of Online Information Content and other applicable rules, all text and image content you publish in the App goes through a safety review:
· Before publication, content passes AI moderation (text and image content safety services) plus a fast screen against a sensitive-word list;
· The review result (approved / blocked / referred to manual review), the original content, publisher identifier and timestamp are retained for no less than 180 days, to comply with statutory log-retention duties and to support tracing of unlawful content;
· Content that violates the rules is blocked or removed, and accounts with serious violations have features restricted or are banned.

1.5 Payment services

When you buy a membership, a verification service or an activity sign-up, payment is completed through WeChat Pay. We collect order information, payment transaction numbers and payment results for reconciliation, invoicing and after-sales support. We do not collect or store sensitive payment information such as your bank card number or payment password; that information is handled by WeChat Pay under its own privacy policy.

1.6 Device identifiers and security

Before you tap "Agree and continue" in the privacy prompt shown on first launch, we do not collect or read any personal or device information (including device identifiers, IMEI, OAID, IMSI, MAC address or the list of installed apps), and we do not pass anything to third-party SDKs. Only after you agree do we begin collecting the items below.
· Device identifier (Android_ID): read after you agree. It is used to (1) issue a short-lived access token for each request (bound to the device identifier, valid for 30 minutes and discarded afterwards) so the API cannot be abused in bulk, and (2) support account security risk control such as detecting fake orders, bulk registrations and anomalous sign-ins. It is not used for advertising or profiling, and is never shared with or sold to any third party.
· App signature and install source: the signing certificate fingerprint of this app and the installer package name recorded by the system, used to verify the package has not been re-signed by a third party and to measure which app store users installed from.
· Device model and OS version: used for compatibility tuning, issue reproduction and crash diagnosis.
· Log information: IP address, access time, request path, app version and crash logs, used for troubleshooting and security risk control.
· Usage statistics: anonymised statistics such as feature taps and page visits, used to improve the product experience.
We do not collect IMEI, IMSI, MAC address, OAID, contacts, call records, SMS content or the list of installed apps, and we do not track your location in the background.

2. Device permissions we request

We request system permissions only where necessary to provide a feature. You may refuse a permission or turn it off at any time in your system settings. Once turned off, the related feature becomes unavailable but other features are unaffected:

Permission｜When it is triggered｜Purpose｜Can it be refused
Network access / network status｜App launch｜Data communication, weak-network notices｜If refused, the App cannot be used
Photo library (system photo picker)｜Publishing a post / sending an image in a private message / changing your avatar｜Upload images you select｜Can be refused; text-only publishing is still available
Camera / microphone｜Taking activity photos / taking a photo in a private message / recording video｜Used only when you actively use the camera feature｜Can be refused; other features are unaffected
Location (approximate / precise)｜Choosing a meeting point when publishing an activity, service or wish; viewing and navigating to an activity location; nearby activity recommendations｜Pick a point on the map, store the place name and coordinates for one-tap navigation, and recommend activities in your city｜Can be refused; you may enter an address manually and the system will resolve its coordinates
Clipboard｜Pasting a link / verification code｜Read only when you actively paste; never read in the background｜Can be refused
We never request or invoke the permissions above unless you actively trigger the corresponding feature. Apart from network access, which the App needs in order to work at all, there is no case where "deny the permission and you cannot use the App".

3. How we use cookies and similar technologies

The App uses local storage (such as a token) to keep you signed in and to remember your preferences; our website uses only essential session technology. We do not use these technologies for any purpose other than those described in this policy. You can delete the related information by uninstalling the App or clearing its data.

4. How we share, transfer and publicly disclose information

· Sharing: we share necessary information with the third parties listed below (see Section 5) solely to provide features and to meet legal obligations, and we sign data-protection terms with them. Beyond that, we will not share your personal information with any third party without your consent.
· Transfer: we do not transfer your personal information except in statutory situations such as a merger or division; where a transfer is genuinely necessary, we will notify you separately and obtain your authorisation.
· Public disclosure: we do not publicly disclose your personal information unless you authorise it or it is required by laws, regulations or regulators. Public posts and profile information you choose to publish are deemed to be published on the platform with your consent.

5. List of third-party SDKs

The App and our servers use the following third-party services for sign-in, payments, SMS and content safety:

Third party｜Purpose｜Types of information processed｜Privacy policy
WeChat Pay (Tenpay Payment Technology Co., Ltd., WeChat SDK)｜In-app payments: collecting activity fees and verification fees, and issuing refunds｜Order number, payment amount, item description, payment result｜View
Alipay (Alipay (China) Network Technology Co., Ltd.)｜Balance withdrawal payouts: transferring the amount you withdraw to your bound payout account (not used to collect in-app activity or verification fees)｜Withdrawal ticket number, withdrawal amount, payee account identifier, payee name｜View
Amap Open Platform (AutoNavi Software Co., Ltd.)｜Choosing a point when publishing, showing activity locations and navigation; converting between addresses and coordinates (geocoding)｜Place name, address text, latitude and longitude｜View
Tencent Location Service / WeChat built-in map (Shenzhen Tencent Computer Systems Co., Ltd.)｜Choosing a point on the map, viewing activity locations and navigating within the mini program｜Place name, address text, latitude and longitude｜View
Tencent Cloud SMS (Tencent Cloud Computing (Beijing) Co., Ltd.)｜Sending SMS verification codes｜Phone number, verification code｜View
Tencent Cloud Tianyu Content Safety (Tencent Cloud Computing (Beijing) Co., Ltd.)｜Text and image compliance review｜Text and images published by users｜View
WeChat Open Platform (Shenzhen Tencent Computer Systems Co., Ltd.)｜Launching the WeChat client to complete payment; in versions offering it, WeChat sign-in authorisation (a phone number must still be bound)｜App package name, signing fingerprint, authorisation code and account identifier (openid / unionid)｜View
All of the third parties above are domestic services, and data is stored within the territory of the People's Republic of China. Apart from the cases above, we will not sell or share your personal information with any third party unless we obtain your separate consent or are required to do so by laws, regulations or a mandatory request from a competent authority. The full Third-Party Information Sharing List and the itemised Personal Data Collection List can be viewed in the App under "Me → Settings → Personal Data Collection List / Third-Party Information Sharing List", and their content is consistent with this policy.

6. How we store and protect information

6.1 Where and how long we store it

· Your personal information is stored on servers located in the territory of the People's Republic of China. We do not transfer your information outside the territory.
· The retention period is the shortest time necessary for the purpose: account information is kept until you delete your account; content review logs are kept for no less than 180 days (the statutory minimum is 60 days); payment records are kept for no less than three years as required by the E-Commerce Law.

6.2 Security measures

· We have appointed Jordan Sample as the person responsible for security management, who coordinates personal information protection and network information security management. You can contact us about personal information protection matters at privacy@operator.example.
· HTTPS encryption end to end; encrypted storage of sensitive fields; authenticated API access with least-privilege controls.
· Data classification and grading, access auditing and contingency plans are in place. In the event of a personal information security incident, we will promptly notify you and the regulators as required by law.

7. Your rights

· Access and correction: view and edit your information under "Me - Profile".
· Deletion: you can delete posts and comments you have published, and clear your chat history.
· Withdrawing consent: turn off permissions in your system settings. Once withdrawn, the related features become unavailable, but processing carried out before the withdrawal on the basis of your consent is unaffected.
· Account deletion: see Section 9.
· Obtaining a copy / complaints: contact us using the details in Section 11; we will reply within 15 working days.

8. Protection of minors

· The App is intended primarily for adults aged 18 or over with full civil capacity. Users under 18 should read this policy together with a guardian and use the App only with the guardian's consent. If we discover that we have collected a minor's information without guardian consent, we will delete it immediately.
· The App provides a Teen Mode: it filters unsuitable content, restricts private messages from strangers, shows a reminder for use between 22:00 and 08:00, and limits large purchases on accounts belonging to minors.
· Guardians may, by emailing our support address, access, correct or delete a minor's personal information, or apply to delete the minor's account. We will verify and handle the request within 15 working days.

9. Account deletion

· Where to find it: in the App, Me → Settings → Account & Security → Delete account.
· Before deleting, please make sure the account has no ongoing orders or disputes and no unsettled assets. After the request is submitted, there is a cooling-off period during which you can contact support to withdraw it.
· Once deletion is complete, we will delete or anonymise your personal information within 15 working days. Records that laws and regulations require us to retain (such as transaction records and review logs) are excluded; those records are used only for statutory purposes and stored in isolation.

10. Changes to this policy

We may revise this policy from time to time. Material changes (such as an expansion of the scope of collection or a change of purpose) will be notified to you through an in-app dialog or an in-app message, and we will obtain your consent again. If you continue to use the service after the policy is updated, you are deemed to have accepted the updated policy.

11. How to contact us

· Operator: Example Operator Inc.
· Registered address: 1 Example Road, Example City
· Personal information protection officer: privacy@operator.example
· Customer support: support@operator.example
· We normally reply within 15 working days. If you are not satisfied with the outcome, you may complain to the local cyberspace, telecommunications or market-regulation authorities.
""".trimIndent()


    /**
     * In a raw string a backslash is not an escape. A dollar sign followed by a name or a brace,
     * however, is still a Kotlin template. Any amount or symbol written with "$" must therefore be
     * entered as ${'$'} or it will be read as code. Several figures here also appear in other
     * documents. The 180-day retention of review records matches PRIVACY_POLICY, and the 24-hour
     * report handling matches COMMUNITY_RULES. Because each is a separate literal, changing a
     * figure in one text leaves the others as they were.
     */
    val USER_AGREEMENT = """
Date Terms of Service

Operator: Example Operator Inc. Last updated: Oct 25, 2026 | Effective: Oct 25, 2026
Notice: These terms form the agreement between you and the operator of Date regarding your use of the App's services. By registering, signing in or using the App, you are deemed to have read and accepted these terms in full. If you do not agree, please stop registering or using the service. These terms, together with the Privacy Policy and the Community Rules, constitute the complete set of service terms.

1. Scope and parties

· These terms apply to the "Date" App and the related website services.
· Operator: Example Operator Inc. (referred to below as "we" or "the platform").
· The service is intended primarily for users aged 18 or over. Minors must use it with the consent of a guardian, who must fulfil their guardianship duties; the platform provides protections such as Teen Mode.

2. Account rules

· Accounts are registered with a phone number, one account per number. An account may be used only by its owner and may not be rented, lent, sold or transferred.
· You must keep your account password and verification codes safe. Losses caused by your own disclosure are borne by you; if you find your account has been taken over, contact support immediately.
· Once you delete your account, or the account is banned in accordance with the law, the rights attached to it terminate.

3. User conduct

When using the service, you must not use the App to create, copy, publish or disseminate any of the following:
· Content that opposes the basic principles established by the Constitution, endangers national security, discloses state secrets, subverts state power or undermines national unity;
· Content that promotes terrorism, extremism, cults or feudal superstition;
· Content that spreads rumours or disrupts economic and social order;
· Obscene, pornographic, gambling, violent or homicidal content, or content that incites crime;
· Content that insults or defames others, discloses others' private information, or infringes others' reputation, portrait rights, privacy, intellectual property or other lawful rights;
· Information about, or transactions in, illegal or criminal matters such as drink-driving, drugs, prostitution, or trading in prohibited goods;
· Fraud committed under the guise of friendship or dating, inducing investment or gambling, or directing users to transact on third-party platforms;
· Any other content prohibited by laws and regulations.
The App strictly prohibits any form of prostitution, solicitation of sexual services, paid companionship or other unlawful information and offline unlawful transactions. The platform will cooperate with public security authorities in investigations as required by law and will preserve the relevant evidence.

4. Content review and enforcement

· The platform applies review before publication to the text and images you publish: AI moderation plus sensitive-word screening, with suspected violations referred to manual review.
· Violating content is blocked, deleted or taken down; depending on the severity, the account may receive a warning, be muted, have features restricted, or be banned.
· The relevant content and enforcement records are retained for no less than 180 days as required by law, to assist regulators and judicial authorities with evidence requests.
· You can report violating users or content through the in-app reporting feature (handled within 24 hours); the platform also provides one-tap blocking.

5. Services and transactions

· The platform may offer value-added services such as memberships and identity verification, as well as activity sign-ups. Prices and entitlements are those shown on the purchase page.
· Payment is completed through WeChat Pay. Once a virtual item has been activated, it is generally non-refundable except in cases required by law, other than where the platform fails to provide the service for reasons attributable to it.
· Where an activity involves third-party venues or services, responsibility rests with the respective provider; the platform bears its platform responsibilities as required by law and assists with pursuing remedies.
· The platform strictly prohibits private-transaction fraud. Do not transfer money to, lend to, or invest with strangers outside the platform; losses incurred this way are borne by you.
· Account balance: where a wallet is available, your balance consists of activity settlement income, deposit refunds and compensation, and other amounts the platform owes you. It is not money you topped up. The platform does not offer balance top-ups; a balance cannot be used for in-app payments such as sign-ups or orders, and is not transferable or giftable.
· Withdrawals: you may withdraw your available balance with no minimum amount and no per-request cap; the full balance is withdrawable, with no daily limit on requests. Each request creates its own ticket, whose status and reference can be checked under Withdrawal records. The requested amount is frozen on submission and, after review, paid to your bound Alipay payout account within 1–3 business days. If a payout is delayed or fails, contact support with the ticket reference; failed funds are returned to your balance. The payee name must match the Alipay real-name registration.
· Withdrawal service fee: a service fee is charged on the amount withdrawn. The exact fee and net amount are shown on the withdrawal screen before you confirm, and the fee is deducted once upon confirmation. Channel fees are covered by the platform and are not charged to you again. No other fees apply at settlement, ordering or order acceptance. The amount shown on the withdrawal screen governs.

6. Intellectual property

· The overall design, interface, code and trademarks of the App belong to the platform or the respective rights holders.
· The intellectual property in content you publish belongs to you; where necessary for operation and promotion, you grant the platform a free, non-exclusive licence to display and store it on the platform.
· Without permission, no one may scrape, copy or crawl the App's content or data for commercial purposes.

7. Disclaimers and limitation of liability

· The platform undertakes no guarantee beyond its statutory duty to review user content in advance. For disputes arising from users' offline interactions, the platform assists as required by law but does not bear liability that does not arise from its own fault.
· The platform is not liable for breach where service is interrupted by force majeure, failure of underlying telecommunications, or system maintenance, but will make reasonable efforts to reduce the impact.

8. Changes and termination

· The platform may revise these terms in line with legal and business requirements; material changes will be announced in the App or through a dialog.
· You may stop using the service and delete your account at any time. If you do not agree with the revisions, you should stop using the service.

9. Governing law and dispute resolution

· These terms are governed by the laws of the People's Republic of China.
· Disputes arising from these terms should be resolved through friendly negotiation; if negotiation fails, the dispute shall be submitted to the competent people's court at the place where the operator is located.

10. Contact us

· Operator: Example Operator Inc.
· Customer support: support@operator.example
· Office hours: 10:00 – 19:00, business days
""".trimIndent()


    /**
     * After trimIndent() removes the leading blank line, the returned string's first line is the
     * document's own title, followed by the operator and date header. The same holds for every
     * document in this object. Enforcement figures written here, the 1–30 day mute range, the
     * 24-hour report handling and the 15-working-day appeal reply, are plain text. The same
     * periods also appear in USER_AGREEMENT, PRIVACY_POLICY and MINOR_PROTECTION, so each copy
     * must be updated separately.
     */
    val COMMUNITY_RULES = """
Date Community Rules

Operator: Example Operator Inc. Last updated: Oct 25, 2026 | Effective: Oct 25, 2026
Date is a genuine and friendly interest-based social community. Sincerity, respect and safety are what the community is built on. Please follow these rules when you post, sign up for activities and interact on Date.

1. What we encourage

· Sharing your interests, life and views authentically;
· Interacting kindly and respecting users from different backgrounds and with different views;
· Turning up on time after signing up, and following safety guidance and other people's boundaries at offline events;
· Reporting violating content and behaviour promptly through the reporting feature.

2. Zero tolerance

Where the following behaviour is found, the content will be deleted and the account muted or banned; where a criminal offence is suspected, evidence will be provided to the public security authorities as required by law:
· Publishing obscene or pornographic material, soliciting prostitution, or offering paid companionship, in text or images;
· Unlawful information such as drink-driving, drugs, gambling, pyramid selling, fraud or illegal fundraising;
· Romance scams, inducing investment or gambling, or directing users to transact off-platform under the pretence of dating;
· Personal attacks, abuse, threats or intimidation, doxxing, or exposing others' private information;
· Publishing others' likeness, contact details or other personal information without consent;
· Bulk-registering alt accounts, marketing accounts, bot amplification, or buying likes and comments;
· Posting fake activities or fake identities to gain trust, money or property.

3. Content standards

· Posts and comments must not contain unlawful, vulgar, borderline or disturbing content;
· Images must respect public decency and must not contain revealing or sexually suggestive material;
· When reposting others' work, credit the source and respect intellectual property;
· All content passes a dual review (AI plus sensitive-word screening) before publication, with suspected violations referred to manual review.

4. Reporting and enforcement

· Posts, comments, private messages and profile pages all support one-tap reporting. The platform undertakes to handle reports within 24 hours and to give the reporter a ticket number;
· You can block any user with one tap; after blocking, neither side can see or message the other;
· Enforcement measures, by severity: content removal, warning, mute for 1–30 days, feature restriction, permanent ban;
· If you disagree with an enforcement decision, you may appeal by emailing our support address; the platform will review and reply within 15 working days.

5. Safety tips for meeting offline

· For a first offline meeting, choose a public place and tell friends or family your plans;
· Do not lend money to, transfer money for, or pay on behalf of people you meet online; be wary of any request for money;
· Protect your private information (home address, ID documents, bank cards and so on);
· In an emergency call 110 immediately and report the person through the App.

6. Contact us

· Customer support: support@operator.example
· Operator: Example Operator Inc.
""".trimIndent()


    /**
     * Each entry opens with a "┌" line naming the data item, followed by "│" lines for Purpose,
     * Collected via, Required and, on the first five entries, Retention; a blank line separates
     * entries. These box characters are ordinary text, so a new entry has to repeat the same
     * prefixes by hand to match the others. The closing paragraph is broken across lines in
     * mid-sentence. trimIndent() keeps those breaks, unlike PRIVACY_POLICY, whose paragraphs are
     * single lines.
     */
    val DATA_COLLECTION_LIST = """
Personal Data Collection List

Below is the personal information this app actually collects and what it is used for. It is consistent with the Privacy Policy and is provided for item-by-item review:

┌ Phone number
│  Purpose: account registration and sign-in, identity verification, activity notifications, security risk control
│  Collected via: SMS verification code / WeChat sign-in then phone binding
│  Required: yes (you cannot create an account without it)
│  Retention: for the life of the account + the statutory retention period after deletion

┌ Nickname, avatar, gender, birthday, bio, city
│  Purpose: display your profile, match you with like-minded people, recommend nearby activities
│  Collected via: provided by you
│  Required: no
│  Retention: for the life of the account; you can edit or delete it at any time

┌ Text, images, comments and private messages you publish
│  Purpose: community display, content compliance review, statutory record-keeping
│  Collected via: published by you
│  Required: no
│  Retention: no less than 6 months (statutory duty); you can delete displayed content yourself

┌ Order number, payment amount, payment status
│  Purpose: completing activity sign-ups and verification payments
│  Collected via: WeChat Pay callback
│  Required: yes (for transactions)
│  Retention: as required by accounting and tax regulations

┌ Device model, OS version, app version, IP, crash logs
│  Purpose: operational security, troubleshooting, anti-fraud
│  Collected via: collected automatically at runtime
│  Required: yes (minimum necessary)
│  Retention: no more than 6 months

┌ Location (approximate / precise)
│  Purpose: recommending nearby activities
│  Collected via: requires your authorisation of system location permission
│  Required: no (refusing does not affect other features)

┌ Photo library / camera / microphone
│  Purpose: uploading post images, taking activity photos
│  Collected via: requires your authorisation; used only when you actively use the feature
│  Required: no

We do NOT collect: your contacts, call records, SMS content, precise movement traces (continuous
background location) or biometric characteristics. We never collect any information in the
background while you are not using the app.
""".trimIndent()


    /**
     * Uses the same "┌" and "│" entry layout as DATA_COLLECTION_LIST. The "Third-party privacy
     * policy" lines hold web addresses, which a raw string keeps verbatim with no escaping. Four
     * entries carry that line; the last entry ends after its Purpose line. The list parallels the
     * third-party table in section 5 of PRIVACY_POLICY. Both are independent literals, so adding,
     * removing or changing a provider in one does not change the other.
     */
    val THIRD_PARTY_LIST = """
Third-Party Information Sharing List

In the following necessary scenarios this app shares information with third parties. In every case the scope shared is the minimum required to provide the feature:

┌ WeChat Pay (Tenpay Payment Technology Co., Ltd.)
│  Shared: order number, payment amount, item description
│  Purpose: collecting activity fees and verification fees, and issuing refunds
│  Third-party privacy policy: https://www.tenpay.com/v3/helpcenter/low/privacy.shtml

┌ Alipay (Alipay (China) Network Technology Co., Ltd.)
│  Shared: order number, payment amount, item description
│  Purpose: collecting activity fees and verification fees (wallet balance withdrawals are also paid out to your account via Alipay)
│  Third-party privacy policy: https://opendocs.alipay.com/common/02kkv7tq

┌ SMS service (Tencent Cloud SMS / equivalent provider)
│  Shared: phone number, verification code
│  Purpose: SMS verification code sign-in
│  Third-party privacy policy: https://cloud.tencent.com/document/product/382/37745

┌ Content safety service (Tencent Cloud Tianyu / equivalent provider)
│  Shared: the text and images awaiting review
│  Purpose: detecting and blocking unlawful content
│  Third-party privacy policy: https://cloud.tencent.com/document/product/1004

┌ WeChat Open Platform (Shenzhen Tencent Computer Systems Co., Ltd.)
│  Shared: app package name, signing fingerprint (used to launch the WeChat client)
│  Purpose: launching WeChat Pay, WeChat sign-in (if enabled)

Apart from the cases above, we will not share your personal information with any third party,
unless we obtain your separate consent or are required to do so by laws, regulations or a
mandatory request from a competent authority.
""".trimIndent()


    /**
     * The $CONTACT_EMAIL template is resolved once, when the object initializes. From then on the
     * property holds a plain constant string with the address already inserted. The numbering is
     * literal text: each section heading starts with a number, and the items inside it restart at
     * 1, so nothing recalculates numbers when items are added or removed. The 15-working-day
     * processing period also appears in section 9 of PRIVACY_POLICY and must be kept the same
     * there.
     */
    val DELETE_ACCOUNT_NOTICE = """
Account Deletion Notice

Deletion is irreversible. Please read the following carefully before you proceed:

1. What you lose after deletion
1. The account and your signed-in state: you will no longer be able to sign in to this app with that phone number;
2. Your profile (nickname, avatar, bio) and your follower / following relationships;
3. Posts, comments and favourites you published in the past;
4. Unfinished activity sign-ups, and any unused balance or vouchers.

2. Conditions for deletion
1. The account is in good standing, with no ongoing complaint, report or administrative investigation;
2. There are no ongoing orders or unsettled amounts;
3. Ongoing activity sign-ups have been dealt with (completed or cancelled).

3. How we handle your information
1. After the request is submitted, we complete processing within 15 working days;
2. Your personal information is deleted or anonymised and cannot be recovered;
3. Logs that laws and regulations require us to retain (such as publishing records and transaction records) are de-identified and kept. During that period they are no longer linked to your identity and are used solely to respond to regulatory requests.

4. Other
If you only want to pause using the app, choose "Log out" instead; your account and data are kept intact.
If you have any questions, contact us at $CONTACT_EMAIL
""".trimIndent()


    /**
     * Like DELETE_ACCOUNT_NOTICE, this text takes the address through the $CONTACT_EMAIL template
     * once, at initialization. The guardians' paragraph and the reporting paragraph are broken
     * across lines in mid-sentence, and trimIndent() keeps those line breaks. The 22:00–08:00
     * reminder window and the 15-working-day handling period repeat section 8 of PRIVACY_POLICY.
     * Both are literal text, so changing either figure means editing both documents.
     */
    val MINOR_PROTECTION = """
Protection of Minors

1. Who this applies to
This app is intended primarily for adults aged 18 or over with full civil capacity.
Users under 18 must read and accept the Privacy Policy together with a guardian before use.

2. Measures we take
1. Content filtering: content a minor may encounter is reviewed more strictly and unsuitable material is blocked;
2. Restriction on messages from strangers: strangers are restricted from initiating private messages, reducing harassment and grooming risks;
3. Night-time reminder: a rest reminder is shown between 22:00 and 08:00;
4. Spending limits: accounts belonging to minors cannot make large top-ups or send large tips;
5. Data minimisation: we do not request personal information unrelated to the service from minors.

3. Guardians' rights
Guardians may contact us at $CONTACT_EMAIL to access, correct or delete a minor's personal
information, or to apply to delete the minor's account. We will verify and handle the request
within 15 working days.

4. How to report
If you find content or behaviour that harms the physical or mental health of minors, submit it
through the "Report" button at the top right of the content. We handle such reports first, and
refer suspected offences to the public security authorities.
""".trimIndent()
}
