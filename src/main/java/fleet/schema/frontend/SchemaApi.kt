/*
 * Registers schema contributions as database entities and reads them back by data kind, by
 * language id, or by entity type. These contributions are completers, completion-item priority
 * providers, documentation providers, language bridges, analyzers and default value providers.
 * Each contribution function creates one entity per call inside its ContributionScope. The getters
 * below query those entities with lookup, lookupOne or byEntityType. Factory lambdas run once at
 * registration, so every later read returns the same stored instance.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.schema.frontend.documentation.SchemaDocumentationProvider
import fleet.schema.protocol.SchemaDataKind

@ContributionPoint
fun ContributionScope.schemaCompletion(kind: SchemaDataKind, completer: () -> SchemaCompleter) {
  // The factory is invoked here, while the entity is built, so the completer exists before any
  // lookup can find it.
  new(SchemaCompletionEntity::class) {
    this.kind = kind
    this.completer = completer()
  }
}

@ContributionPoint
fun ContributionScope.schemaCompletionItemPriorityProvider(kind: SchemaDataKind, provider: () -> SchemaCompletionItemPriorityProvider) {
  new(SchemaCompletionItemPriorityProviderEntity::class) {
    this.kind = kind
    this.provider = provider()
  }
}

@ContributionPoint
fun ContributionScope.schemaDocumentationProvider(provider: SchemaDocumentationProvider) {
  new(SchemaDocumentationProviderEntity::class) {
    this.provider = provider
  }
}

@ContributionPoint
fun ContributionScope.schemaLanguageBridge(languageId: LanguageId, bridge: CheckableBridge) {
  new(SchemaLanguageBridgeEntity::class) {
    this.languageId = languageId
    this.bridge = bridge
  }
}

@ContributionPoint
fun ContributionScope.schemaAnalyzer(kind: SchemaDataKind, analyzer: () -> DependentSyntaxNodeDataAnalyzerWithProblems<String>) {
  new(SchemaAnalyzerEntity::class) {
    this.kind = kind
    this.analyzer = analyzer()
  }
}

@ContributionPoint
fun ContributionScope.schemaDefaultValueProvider(kind: SchemaDataKind, provider: () -> SchemaDefaultValueProvider<*>) {
  new(SchemaDefaultValueProviderEntity::class) {
    this.kind = kind
    this.provider = provider()
  }
}

/**
 * Collects the completer of each entity whose kind equals this kind, and yields an empty list when
 * none is registered.
 */
val SchemaDataKind.completers: List<SchemaCompleter>
  get() = lookup(SchemaCompletionEntity::kind, this).map { it.completer }


val SchemaDataKind.analyzers: List<DependentSyntaxNodeDataAnalyzerWithProblems<String>>
  get() = lookup(SchemaAnalyzerEntity::kind, this).map { it.analyzer }

val SchemaDataKind.completionItemPriorityProviders: List<SchemaCompletionItemPriorityProvider>
  get() = lookup(SchemaCompletionItemPriorityProviderEntity::kind, this).map { it.provider }

/**
 * lookupOne returns a single entity for this kind or null, so the getter yields null when no
 * default value provider exists.
 */
val SchemaDataKind.defaultValueProvider: SchemaDefaultValueProvider<*>?
  get() = lookupOne(SchemaDefaultValueProviderEntity::kind, this)?.provider

fun schemaLanguageBridge(languageId: LanguageId): CheckableBridge? {
  // Yields null when no bridge entity carries this language id.
  return lookupOne(SchemaLanguageBridgeEntity::languageId, languageId)?.bridge
}

fun schemaBridgeLanguages(): List<LanguageId> {
  // Maps every bridge entity to its language id, so each registration contributes one entry.
  return byEntityType(SchemaLanguageBridgeEntity::class).map { it.languageId }
}

fun acceptableSchemaDocumentationProviders(locationFileAddress: FileAddress): List<SchemaDocumentationProvider> {
  // Reads all documentation providers, then keeps only those whose isAcceptableFor accepts the
  // given file address. The result is empty when none does.
  return byEntityType(SchemaDocumentationProviderEntity::class).map { it.provider }.filter { provider ->
    provider.isAcceptableFor(locationFileAddress)
  }
}
